package com.vallenix.android.leo.logic

import com.vallenix.android.leo.fragment.ErrorReportType
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

/**
 * Report options of a frequent-error question. A wrong or missing analysis is reported with the
 * same tag bit as on a checked question; "too easy" is sent on its own request and takes the bit
 * that no tag uses.
 */
enum class FrequentErrorReportType(id: Int, nameRes: Int, val frog: String) {
    TOO_EASY(0x01, R.string.report_type_too_easy, "tooEasy"),
    ANALYSIS_WRONG(ErrorReportType.ANALYSIS_WRONG.idName.id, R.string.report_type_analysis_wrong, "answerIsWrong"),
    EMPTY_ANALYSIS(ErrorReportType.EMPTY_ANALYSIS.idName.id, R.string.report_type_empty_analysis, "noAnalysis");

    val idName: IdName = IdName(id, ResourceUtils.getString(nameRes))

    companion object {
        /**
         * Null for an id that no type has.
         */
        fun fromId(id: Int): FrequentErrorReportType? = values().firstOrNull { it.idName.id == id }
    }
}
