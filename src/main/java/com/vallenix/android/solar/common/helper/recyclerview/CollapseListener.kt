/*
 * Callback invoked after an expandable parent item at a position collapses.
 */
package com.vallenix.android.solar.common.helper.recyclerview

interface CollapseListener<T> {
    /**
     * 折叠的父类项回调
     * @param position 父类item的index.
     */
    fun onCollapse(position: Int, data: ExpandableItem<T>)
}
