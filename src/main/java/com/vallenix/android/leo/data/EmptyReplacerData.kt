package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * 在空的替换View
 */
class EmptyReplacerData @JvmOverloads constructor(
    /**
     * 空的替换View的高度
     */
    var height: Int = 0,

    /**
     * 空的替换View的背景颜色
     */
    var color: Int = 0
) : BaseData()
