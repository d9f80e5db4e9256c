/*
 * Splits a list of items into fixed-size pages whose views subclasses create and bind, with hooks
 * for each finished page and for the end of loading. It also supplies a rounded stroke paint for
 * drawing.
 */
package com.vallenix.android.leo.activity.exercise

import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.SizeUtils

abstract class PageAdapter<T: BaseData>(private val items: List<T>) {

    abstract fun createPageView(pageIndex: Int): View

    abstract fun bindPage(pageView: View?, pageIndex: Int)

    abstract fun onAllPagesLoaded()

    abstract fun showBitmaps(bitmaps: List<Bitmap>)

    fun getPageCount(): Int {
        return when {
            items.isEmpty() -> {
                0
            }
            // A partial last page counts as a whole page: 45 items at 20 per page leaves a
            // remainder of 5, so the count is 2 + 1 = 3.
            items.size % getPageSize() > 0 -> {
                items.size / getPageSize() + 1
            }
            else -> {
                items.size / getPageSize()
            }
        }
    }

    /**
     * Overrides must return more than zero, since the page count divides by this value.
     */
    open fun getPageSize(): Int = 20

    open fun onPageLoaded(pageIndex: Int) {}

    fun getItems(): List<T> {
        return items
    }

    protected fun createPaint(color: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            this.color = color
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            // The 1.5 dp stroke is converted to pixels for the current screen.
            strokeWidth = SizeUtils.dp2px(1.5f)
        }
    }
}
