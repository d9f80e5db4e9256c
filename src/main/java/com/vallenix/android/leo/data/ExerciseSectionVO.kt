/*
 * Groups a section's keypoints; the list stays null when absent.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExerciseSectionVO : BaseData() {
    var keypoints: List<ExerciseScopeKeypointData>? = null
}
