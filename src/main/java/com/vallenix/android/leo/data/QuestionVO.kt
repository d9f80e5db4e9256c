/*
 * Question record holding content, answers, a script and two separate status codes. Its question
 * type is its ruleType, and it counts as valid only when content is non-empty.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.StringUtils

open class QuestionVO : BaseData(), QuestionTyped {
    var id = 0

    var examId = 0

    var keypointId = -1

    var ruleType = 0

    var content: String? = null

    var answer: String? = null

    var userAnswer: String? = null

    var script: String? = null

    var status = STATUS_NOT_DONE

    /**
     * isError reads only this field, so it stays true whatever status holds.
     */
    var errorState = STATUS_NEVER_WRONG

    val isError: Boolean
        get() = errorState == STATUS_WRONG_EVER

    override val questionType: Int
        get() = ruleType

    override fun isValid(): Boolean {
        return StringUtils.isNotEmpty(content)
    }

    companion object {
        /**
         * Values for status.
         */
        const val STATUS_NOT_DONE = 0
        const val STATUS_RIGHT = 1
        const val STATUS_WRONG = -1

        /**
         * Values for errorState, kept apart from status even though both use 0.
         */
        const val STATUS_NEVER_WRONG = 0
        const val STATUS_WRONG_EVER = 1
    }
}
