/*
 * Item for one exercise type, created only via create so questionNum matches the type.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.solarcommon.data.BaseData

class ExerciseTypeItem private constructor() : BaseData() {
    companion object {
        fun create(t: ExerciseType): ExerciseTypeItem {
            return ExerciseTypeItem().apply {
                exercise = t
                // The question count is looked up once here; changing exercise later does not
                // update it.
                questionNum = ExerciseUtils.getChooseNum(t)
            }
        }
    }

    var exercise: ExerciseType = ExerciseType.ORAL
    var keypointName: String = ""
    var id: Int = 0
    var questionNum: Int = 0
    var isExpand = false

    // 是否是最后一个可见的选项
    var isLastVisible = false
}
