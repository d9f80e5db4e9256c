package com.vallenix.android.solar.common.helper.recyclerview

/**
 * 定义item 等级的接口
 */
interface LeveledItem {
    /**
     * item level
     */
    fun getLevel(): Int
}
