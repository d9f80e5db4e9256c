/*
 * Fakes an endless pager by reporting 20 copies of the items. For example, 3 items give 60 pages,
 * a virtual position of 30 plus position, and a real position of position % 3.
 */
package com.vallenix.android.leo.ui

import androidx.viewpager.widget.PagerAdapter

abstract class LoopPagerAdapter : PagerAdapter() {
    abstract val itemCount: Int

    override fun getCount(): Int {
        return itemCount * 20
    }

    fun toRealPosition(position: Int): Int {
        return position % itemCount
    }

    fun toVirtualPosition(position: Int): Int {
        return count / itemCount / 2 * itemCount + position
    }

}
