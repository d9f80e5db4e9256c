/*
 * Pairs an error-book question with its frequent-error statistics and turns those statistics into
 * one line of display text. getStateText uses the first positive figure in the order errorCount,
 * errorRate, addTimes and formats it through plural or string resources. When stat is null or
 * every figure is zero, it returns an empty string.
 */
package com.vallenix.android.leo.data.multiquery

import com.vallenix.android.leo.data.proto.QueryQuestions
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils

import java.text.NumberFormat

class FrequentQuestionErrorVO : BaseData() {

    var question: ComplexQuestionErrorVO? = null

    var stat: QueryQuestions.FreqErrorStatVO? = null

    var watched: Boolean = false

    /**
     * stat may still be null here, in which case getStateText returns an empty string.
     */
    override fun isValid(): Boolean {
        return super.isValid() && question != null
    }

    fun getStateText(): String {
        val errorCount = stat?.errorCount ?: 0
        val errorRate = stat?.errorRate ?: 0.0
        val addTimes = stat?.addTimes ?: 0
        // For example, errorCount 3 wins even when errorRate and addTimes are also positive. The
        // count is passed twice, once to choose the plural form and once as the format argument.
        return if (errorCount > 0) {
            ViewUtils.getQuantityString(
                com.odaclass.mathcheck.R.plurals.wrong_person_count_format,
                errorCount,
                errorCount
            )
        } else if (errorRate > 0) {
            val perFormat = NumberFormat.getPercentInstance()
            // For example, an errorRate of 0.125 formats as 12.5% in a typical locale, and
            // anything past two fraction digits is rounded.
            perFormat.maximumFractionDigits = 2
            val error = perFormat.format(errorRate)
            ViewUtils.getString(com.odaclass.mathcheck.R.string.wrong_rate_format, error)
        } else if (addTimes > 0) {
            ViewUtils.getQuantityString(
                com.odaclass.mathcheck.R.plurals.add_wrong_person_count_format,
                addTimes,
                addTimes
            )
        } else {
            ""
        }
    }
}
