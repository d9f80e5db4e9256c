/*
 * A process-wide in-memory cache with two separate stores. One holds analysis results under
 * caller-given keys. The other is a list of seen evaluation items, each keyed by content, position
 * key and direction. clearAll empties both.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralQueryAnalysisVO

object OralQueryCache {
    private val analysisMap = hashMapOf<String, OralQueryAnalysisVO>()

    // 用于保存有哪些分析题目列表
    private val itemKeys: ArrayList<String> = arrayListOf()

    fun getAnalysis(key: String): OralQueryAnalysisVO? = analysisMap[key]

    fun putAnalysis(key: String,
                    analysis: OralQueryAnalysisVO) {
        this.analysisMap[key] = analysis
    }

    fun clearItemKeys() {
        itemKeys.clear()
    }

    fun addItemKey(item: OralEvaluateItem) {
        // Duplicates are kept because this is a list, and containsItemKey scans it linearly.
        itemKeys.add(itemKeyOf(item))
    }

    fun containsItemKey(item: OralEvaluateItem): Boolean {
        return itemKeys.contains(itemKeyOf(item))
    }

    private fun itemKeyOf(item: OralEvaluateItem): String {
        return item.content + "," + item.position.key() + "," + item.direction
    }

    fun clearAll() {
        analysisMap.clear()
        itemKeys.clear()
    }
}
