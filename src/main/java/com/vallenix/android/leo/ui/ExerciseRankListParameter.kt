/*
 * Mutable holder of parameters for an exercise rank list, extending BaseData; fields default to
 * null, an empty string or zero.
 */
package com.vallenix.android.leo.ui

import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.solarcommon.data.BaseData

class ExerciseRankListParameter : BaseData() {
    var encourageId: Int? = null
    var exerciseType: ExerciseType? = null
    var keypoint: String = ""
    var keypointId = 0
    var pageFrom: PageFrom? = null
}
