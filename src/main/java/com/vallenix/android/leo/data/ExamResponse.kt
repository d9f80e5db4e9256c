/*
 * Exam result with optional upgrade info and statistics.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExamResponse(
    val upgradeGradeVO: UpgradeGradeVO?,
    val upgradeKeypointText: String?,
    val statistics: UserExerciseStatisticsVO?,
) : BaseData() {
    override fun isValid(): Boolean {
        // Absent parts count as valid; present ones must pass their own check.
        return super.isValid() && (statistics?.isValid() ?: true) && (upgradeGradeVO?.isValid() ?: true)
    }
}
