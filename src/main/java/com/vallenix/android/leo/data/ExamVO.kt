/*
 * Exam whose questions are typed as QuestionVO; any behaviour is inherited from AbsExamVO.
 */
package com.vallenix.android.leo.data

class ExamVO : AbsExamVO<QuestionVO>()
