/*
 * Supplies the three report options for the bottom-up error report dialog as IdName entries, shown
 * in this order: too easy, analysis wrong, empty analysis.
 */
package com.vallenix.android.leo.logic

import com.vallenix.android.leo.fragment.ErrorReportDialogData
import com.vallenix.android.solar.common.data.IdName

class FrequentErrorReportData : ErrorReportDialogData() {
    override fun dataList(): List<IdName>? {
        return listOf(
            FrequentErrorReportType.TOO_EASY,
            FrequentErrorReportType.ANALYSIS_WRONG,
            FrequentErrorReportType.EMPTY_ANALYSIS
        ).map {
            it.idName
        }
    }
}
