/*
 * Renders one page of items into bitmaps, one item at a time. On a background thread it binds each
 * item into a page view, waits for the creating thread's queue to go idle, then screenshots the
 * view. The queue and the view are both taken in the constructor, so the task must be built on the
 * looper thread that lays out the view. A failed item is logged and the view is bound to -1. The
 * gathered bitmaps go to the success callback on the main thread.
 */
package com.vallenix.android.leo.activity.exercise

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import com.vallenix.android.solar.common.util.ViewScreenshot
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.ApeLog
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.min

class PageBitmapTask<T: BaseData>(
    private val adapter: PageAdapter<T>,
    private val pageIndex: Int,
    private val onTaskSuccess: (Int, List<Bitmap>) -> Unit)
    : AsyncTask<Void?, Void, Void?>() {

    companion object

    /**
     * The constructing thread must have a Looper for this queue to exist.
     */
    private val queue: MessageQueue = Looper.myQueue()

    private val bitmaps: MutableList<Bitmap> = LinkedList()

    private val viewRef: WeakReference<View> = WeakReference(adapter.createPageView(pageIndex))

    private fun getView(): View? {
        return viewRef.get()
    }

    override fun doInBackground(vararg voids: Void?): Void? {
        // With a page size of 20, page 2 covers items 40 through 59, and the end is capped at the
        // list size.
        val start = pageIndex * adapter.getPageSize()
        val end = min((pageIndex + 1) * adapter.getPageSize(), adapter.getItems().size)
        for (i in start until end) {
            try {
                val flag = BooleanArray(1, { false })

                val bitmap: Bitmap?

                adapter.bindPage(getView(), i)

                val idler = IdleWaiter(flag)

                queue.addIdleHandler(idler)

                // Wait until the queue has gone idle after binding the page
                while(true) {
                    if (flag[0]) break

                    // Polls every 10 ms; cancel(true) interrupts the sleep with an
                    // InterruptedException.
                    Thread.sleep(10)
                }

                bitmap = getView()?.let {
                    ViewScreenshot.capture(it)
                }

                // If the view was garbage-collected, the bitmap is null here and the item goes to
                // the catch block.
                bitmaps.add(bitmap!!)

            } catch (e: Throwable) {
                ApeLog.error(this, e)

                adapter.bindPage(getView(), -1)

                if (e is InterruptedException) {
                    // Restores the interrupt status and stops processing the remaining items.
                    Thread.currentThread().interrupt()
                    return null
                }
            }
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)

        // Binds index -1 before passing the bitmaps to the callback.
        adapter.bindPage(getView(), -1)

        onTaskSuccess(pageIndex, bitmaps)
    }
}
