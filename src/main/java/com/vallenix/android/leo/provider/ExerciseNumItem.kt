/*
 * Mutable exercise-number item; num, showArrow and isSelected default to 0, false and false.
 */
package com.vallenix.android.leo.provider

import com.vallenix.android.solarcommon.data.BaseData

class ExerciseNumItem(
    var num: Int = 0,
    var showArrow: Boolean = false,
    var isSelected: Boolean = false
) : BaseData()
