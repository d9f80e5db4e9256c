package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * 练习范围选择的数据
 */
open class ExerciseScopeCheckableData : BaseData() {

    /**
     * 是否选中
     */
    var isChecked: Boolean = false
}
