/*
 * Exercise payload with a type code, a default keypoint and sections.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExerciseVO : BaseData() {
    var type = 0
    var defaultKeypoint: ExerciseScopeKeypointData? = null
    var sections: List<ExerciseSectionVO>? = null

    override fun isValid(): Boolean {
        if (!super.isValid()) {
            return false
        }
        if (defaultKeypoint?.isValid() != true) {
            return false
        }
        // Valid only if type equals some ExerciseType's exerciseType code; an unknown code fails.
        return ExerciseType.values().any { it.exerciseType == type }
    }
}
