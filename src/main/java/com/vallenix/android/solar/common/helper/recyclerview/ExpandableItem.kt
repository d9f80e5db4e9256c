/*
 * Leveled item that can be expanded and has an expand key.
 */
package com.vallenix.android.solar.common.helper.recyclerview

/**
 * 定义item 可展开,折叠效果的接口
 */
interface ExpandableItem<T> : LeveledItem {

    fun setExpanded(expanded: Boolean)

    fun getExpandKey(): Int
}
