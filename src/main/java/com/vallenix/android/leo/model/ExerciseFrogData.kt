/*
 * Holds the keypoint, rule type and type values that ExerciseFrogLogger attaches to its logs.
 */
package com.vallenix.android.leo.model

import com.vallenix.android.leo.data.BaseMultiTypeData

class ExerciseFrogData : BaseMultiTypeData() {
    var keypointId: Int = 0

    var ruleType: Int = 0

    var type: Int = 0
}
