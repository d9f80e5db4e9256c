package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * An exam of questions of type Q: the questions, the result counts, the time spent and when it was
 * last updated, the keypoint it practises, and what the result page should show.
 */
open class AbsExamVO<Q> : BaseData() {

    var id = 0

    var keypointId = 0

    var keypoint: String? = null

    var ruleType = 0

    var questions: List<Q>? = null

    var questionCnt = 0

    var correctCnt = 0

    var costTime = 0L

    var updatedTime = 0L

    var encourage: EncourageVO? = null

    var isShowRank = false

    var isShowWrongBookEntranceInExerciseResultPage = false
}
