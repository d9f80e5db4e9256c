/*
 * Holds an error-book page; hasContent is false for a null list or for one where all entries are
 * invalid.
 */
package com.vallenix.android.leo.data.multiquery

import com.vallenix.android.solarcommon.data.BaseData

class QuestionErrorBookVO : BaseData() {

    var count: Int = 0

    var questionList: List<ComplexQuestionErrorVO>? = null

    fun hasContent() = questionList?.any { it.isValid() } ?: false
}
