/*
 * Score of one exercise: name, time limit, stars, cost time, correct count, questions and creation
 * time.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.StringUtils

class UserExerciseScoreVO(
    val name: String?,
    val timeLimit: Int,
    val stars: Int,
    val costTime: Int,
    val correct: Int,
    val questions: List<QuestionVO>?,
    val createdTime: Long
) : BaseData() {
    /**
     * Valid only with a non-empty name, at least one question and a positive createdTime;
     * timeLimit, stars, costTime and correct go unchecked.
     */
    override fun isValid(): Boolean {
        return super.isValid()
                && StringUtils.isNotEmpty(name)
                && !CollectionUtils.isEmpty(questions)
                && createdTime > 0L
    }
}
