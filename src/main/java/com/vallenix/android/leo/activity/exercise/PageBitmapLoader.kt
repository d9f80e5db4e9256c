/*
 * Captures every page of an adapter as bitmaps by running one background task per page, then joins
 * the results in page order. Each finished task stores its bitmaps under its page index and lowers
 * a pending counter. When the counter reaches zero, the lists are sorted by index and
 * concatenated, then passed to the adapter, followed by the all-loaded hook. cancelAll stops any
 * task that is still running.
 */
package com.vallenix.android.leo.activity.exercise

import android.graphics.Bitmap
import android.os.AsyncTask
import com.vallenix.android.solarcommon.data.BaseData

class PageBitmapLoader<T: BaseData>(private val adapter: PageAdapter<T>) {

    private val tasks: MutableList<PageBitmapTask<T>> = mutableListOf()

    /**
     * The page count is read once here, and each task completion lowers it.
     */
    private var pendingCount: Int = adapter.getPageCount()

    fun getAdapter(): PageAdapter<T> = adapter

    fun loadAllBitmaps() {
        val bitmapListMap = linkedMapOf<Int, List<Bitmap>>()

        startTasks(adapter) { pageIndex, bitmaps ->
            bitmapListMap[pageIndex] = bitmaps

            adapter.onPageLoaded(pageIndex)

            // Completions arrive through onPostExecute on the main thread, so the counter is
            // changed without locking.
            pendingCount--

            if (pendingCount == 0) {

                // Tasks may finish in any order, so entries are sorted by page index. With zero
                // pages no task runs, so reduce is never reached with an empty map.
                val allBitmaps = bitmapListMap.entries
                    .sortedWith(EntryKeyComparator())
                    .map {
                        it.value
                    }
                    .reduce { acc, list ->
                        acc + list
                    }

                adapter.showBitmaps(allBitmaps)

                adapter.onAllPagesLoaded()
            }
        }
    }

    fun cancelAll() {
        tasks.forEach {
            if (!it.isCancelled) {
                it.cancel(true)
            }
        }
        tasks.clear()
    }

    private fun startTasks(pageAdapter: PageAdapter<T>, onTaskSuccess: (Int, List<Bitmap>) -> Unit) {
        val pageCount = pageAdapter.getPageCount()
        for (i in 0 until pageCount) {
            val task = PageBitmapTask(pageAdapter, i, onTaskSuccess)
            tasks.add(task)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
