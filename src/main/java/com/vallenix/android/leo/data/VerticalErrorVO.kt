/*
 * Extends MathErrorVO with mission data that is built once from its question. The mission data is
 * cached in a transient field, which keeps the cache out of serialization.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.ui.VerticalExerciseMissionData

class VerticalErrorVO : MathErrorVO() {

    @Transient
    private var cachedMissionData: VerticalExerciseMissionData? = null

    val missionData: VerticalExerciseMissionData?
        get() {
            if (cachedMissionData != null) {
                return cachedMissionData
            }
            // A null question is replaced by an empty VerticalQuestionVO, so the getter always
            // builds and returns mission data.
            cachedMissionData =
                VerticalExerciseMissionData(question ?: VerticalQuestionVO()).apply {
                    // Every grid still in state 0 is moved to state 4
                    matrix?.flatten()?.let {
                        it.filter { grid -> grid.state == 0 }.forEach { grid -> grid.state = 4 }
                    }
                }
            return cachedMissionData
        }
}
