/*
 * Describes one exercise keypoint with its practice count, city rank and sample text or image.
 */
package com.vallenix.android.leo.data

class ExerciseScopeKeypointData : ExerciseScopeCheckableData() {
    var id = 0
    var name: String? = ""
    @Transient
    var type: ExerciseType? = null
    var practiceCnt = 0
    var keypointCityRank: KeypointCityRankBO? = null
    var sample: String? = ""
    var sampleImageUrl: String? = ""
    var sampleImageHeight: Int = 0

    var tag: String? = ""
    var showDivider = false

    /**
     * Requires the base check, a positive id and a name that is neither null nor blank.
     */
    override fun isValid(): Boolean {
        return super.isValid() && id > 0 && !name.isNullOrBlank()
    }
}
