/*
 * Knowledge-usage exam question with answer, solution, error-book flag and view state.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class KnowledgeUsageQuestionVO : BaseData(), QuestionTyped {

	var id = 0
	var examId = 0
	var questionId = 0
	var status = 0
	var type = 0
	var inErrorBook = 0 // 是否已在错题本
	var content: String? = null
	var contentAudioUrl: String? = null
	var showFeedback = false
	var solution: String? = null
	var userAnswer: String? = null
	var answer: AnswerVO? = null
	var accessories: List<AccessoryVO>? = null

	var showAnswerClicked = false // 查看答案已点击

	/**
	 * Writes 1 or 0; isInErrorBook accepts only 1, so any other stored value reads as false.
	 */
	fun setInErrorBook(inErrorBook: Boolean) {
		this.inErrorBook = if (inErrorBook) 1 else 0
	}

	fun isInErrorBook(): Boolean {
		return inErrorBook == 1
	}

	/**
	 * Null or blank content, or a null or invalid answer, fails.
	 */
	override fun isValid(): Boolean {
		return super.isValid() && content?.isNotBlank() == true && answer?.isValid() == true
	}

	override val questionType: Int
		get() = 3
}
