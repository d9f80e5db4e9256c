/*
 * Pairs an exam's typed question list with its extra info, usable as a datasource Model.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.datasource.Model
import com.vallenix.android.solarcommon.data.BaseData

class ExerciseExamData(
    val questionList: List<QuestionTyped>,
    val extraInfo: ExamExtraInfo
) : BaseData(), Model
