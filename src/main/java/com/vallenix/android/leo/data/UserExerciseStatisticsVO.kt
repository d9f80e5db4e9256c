/*
 * Counts of days, exams and videos for a user's exercise statistics.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class UserExerciseStatisticsVO(
    val dayCount: Int,
    val examCount: Int,
    val videoCount: Int
) : BaseData()
