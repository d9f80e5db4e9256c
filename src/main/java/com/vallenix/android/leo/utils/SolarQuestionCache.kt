/*
 * A process-wide map from keys to question lists. resetFeedbackStyles walks every cached question
 * in all lists and resets its feedback style in place.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.leo.data.multiquery.SolarQuestionVO

object SolarQuestionCache {
    private val datasMap = hashMapOf<String, List<SolarQuestionVO>>()

    fun getDatas(key: String): List<SolarQuestionVO>? = datasMap[key]

    fun putDatas(key: String, datas: List<SolarQuestionVO>) {
        // Replaces any list already stored under the key.
        this.datasMap[key] = datas
    }

    fun clearDatas() {
        datasMap.clear()
    }

    fun resetFeedbackStyles() {
        datasMap
            .flatMap { it.value }
            .forEach { it.resetFeedbackStyle() }
    }
}
