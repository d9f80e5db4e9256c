/*
 * Collapses an expanded item in a flat list by deleting the rows after it that sit at a deeper
 * level. It then clears the item's expanded key and state and tells the listener. The inner
 * actions set nested scrolling on the RecyclerView, then remove the children and notify the
 * adapter of the removed range and the changed parent. All four lateinit fields must be set before
 * any method runs.
 */
package com.vallenix.android.solar.common.helper.recyclerview

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 让Adapter具有类似 ExpandableListView 的功效
 */
internal class ExpandableAdapterHelper<T>(
    private var listener: CollapseListener<T>? = null,
) {

    private lateinit var items: MutableList<T>

    private lateinit var expandedIds: HashSet<Int>

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * 移除 指定位置的子item
     * @param position 指定位置的索引
     * @param data item数据
     * @return 移除的子item数量
     */
    fun removeChildren(
        position: Int,
        data: ExpandableItem<T>,
    ): Int {
        // The children end at the first later LeveledItem whose level is not deeper than the
        // parent's, or at the end of the list; items that are not LeveledItem count as children.
        // For example, a level 1 parent at position 2 followed by levels 2, 2, 1 gives a limit of
        // 5 and returns 2.
        var childrenLimit = items.size
        val start = position + 1
        //找到需要收缩的item index 上限
        for (i in start until items.size) {
            val item = items[i]
            if (item is LeveledItem && data.getLevel() >= item.getLevel()) {
                childrenLimit = i
                break
            }
        }
        for (i in start until childrenLimit) {
            // This always removes at start, because each removal shifts the next child down into
            // that index.
            items.removeAt(start)
        }
        expandedIds.remove(data.getExpandKey())
        data.setExpanded(false)
        listener?.onCollapse(position, data)
        return childrenLimit - position - 1
    }

    /**
     * 通知item数据变化
     */
    private inner class RemoveChildrenAndNotify(
        private val isNestedscrollingEnable: Boolean,
        private val position: Int,
        private val data: ExpandableItem<T>,
    ) : () -> Unit {
        override fun invoke() {
            ViewCompat.setNestedScrollingEnabled(recyclerView, isNestedscrollingEnable)
            val count = removeChildren(position, data)
            adapter.notifyItemRangeRemoved(position + 1, count)
            adapter.notifyItemChanged(position)
        }
    }

    private inner class SetNestedScrolling(private val isNestedscrollingEnable: Boolean) : () -> Unit {
        override fun invoke() {
            ViewCompat.setNestedScrollingEnabled(recyclerView, isNestedscrollingEnable)
        }
    }

}
