/*
 * Specializes AbsExamVO for exams whose questions are VerticalQuestionVO items.
 */
package com.vallenix.android.leo.data

class VerticalExamVO : AbsExamVO<VerticalQuestionVO>()
