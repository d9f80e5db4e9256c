package com.vallenix.android.leo.fragment

import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

/**
 * Second-level options of a report: what differs for "not my question", what is wrong for a wrong
 * answer or analysis. The ids are the FeedbackData subtag bits, because a feedback's subtag is the
 * sum of the chosen ids; the two groups share bits, so fromId gives the first group's type.
 */
enum class SecondaryErrorReportType(id: Int, nameRes: Int, val frog: String) {
    PART_DIFFERENT(FeedbackData.SUBTAG_PART_DIFFERENT, R.string.report_sub_part_different, "partDifferent"),
    ALL_DIFFERENT(FeedbackData.SUBTAG_ALL_DIFFERENT, R.string.report_sub_all_different, "allDifferent"),
    WRONG_ANALYSIS(FeedbackData.SUBTAG_WRONG_ANALYSIS, R.string.report_sub_wrong_analysis, "wrongAnalysis"),
    WRONG_ANSWER(FeedbackData.SUBTAG_WRONG_ANSWER, R.string.report_sub_wrong_answer, "wrongAnswer"),
    CONFUSED_ANALYSIS(FeedbackData.SUBTAG_CONFUSED_ANALYSIS, R.string.report_sub_confused_analysis, "confusedAnalysis"),
    OTHER(FeedbackData.SUBTAG_OTHER, R.string.report_sub_other, "other");

    val idName: IdName = IdName(id, ResourceUtils.getString(nameRes))

    companion object {
        /**
         * Null for an id that no type has.
         */
        fun fromId(id: Int): SecondaryErrorReportType? = values().firstOrNull { it.idName.id == id }
    }
}
