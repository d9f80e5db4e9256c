/*
 * Holds one oral query's content, analysis, answer, video and keypoint as a BaseData value.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.solarcommon.data.BaseData

class OralQueryAnalysisVO : BaseData() {
    var content: String? = null

    var analysis: String? = null

    var answer: String? = null

    var video: VideoVO? = null

    var keypoint: AnalysisKeypointVO? = null

    /**
     * The getter runs the stored list through ListUtils.filterValid on each read instead of
     * returning the list as stored.
     */
    var fullAnalysis: List<AnalysisContentVO>? = null
        get() = ListUtils.filterValid(field)
}
