/*
 * Immutable payload reporting a finished exam: ids, correct count, cost time, stars and the
 * answered questions.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExamRequest(
    val examId: Int,
    val scheduleId: Int,
    val keypointId: Int,
    val correct: Int,
    val costTime: Int,
    val stars: Int,
    val questions: List<QuestionVO>
) : BaseData()
