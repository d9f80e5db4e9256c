package com.vallenix.android.leo.fragment

import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

/**
 * First-level options of a report on a checked question. The ids are the FeedbackData tag bits,
 * because a feedback's tag is the sum of the chosen ids.
 */
enum class ErrorReportType(id: Int, nameRes: Int, val frog: String) {
    NOT_MY_QUESTION(FeedbackData.TAG_NOT_MY_QUESTION, R.string.report_type_not_my_question, "notMyQuestion"),
    ANALYSIS_WRONG(FeedbackData.TAG_ANALYSIS_WRONG, R.string.report_type_analysis_wrong, "answerIsWrong"),
    EMPTY_ANALYSIS(FeedbackData.TAG_EMPTY_ANALYSIS, R.string.report_type_empty_analysis, "noAnalysis"),
    CORRECTION_WRONG(FeedbackData.TAG_CORRECTION_WRONG, R.string.report_type_correction_wrong, "correctionIsWrong");

    val idName: IdName = IdName(id, ResourceUtils.getString(nameRes))

    companion object {
        /**
         * Null for an id that no type has.
         */
        fun fromId(id: Int): ErrorReportType? = values().firstOrNull { it.idName.id == id }
    }
}
