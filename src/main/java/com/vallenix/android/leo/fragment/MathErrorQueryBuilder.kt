/*
 * Turns the query-type MathErrorVO entries of a mixed BaseData list into QueryDetailPageData
 * pages, one per error, and keeps those errors in mathErrors in the same order. indexOf maps an
 * error back to its page position by counting the same filtered entries, so its result matches the
 * pageIndex set by buildQueryDetails.
 */
package com.vallenix.android.leo.fragment

import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.fragment.dialog.QueryDetailPageData
import com.vallenix.android.solarcommon.data.BaseData

class MathErrorQueryBuilder(private val datas: List<BaseData>) {

    private val queryDetails = ArrayList<QueryDetailPageData>()
    val mathErrors: MutableList<MathErrorVO> = ArrayList()

    fun buildQueryDetails(): List<QueryDetailPageData> {
        // This local list shadows the mathErrors property, so the property is reached below only
        // as this.mathErrors.
        val mathErrors = datas.filter { it is MathErrorVO && it.type == MathErrorVO.TYPE_QUERY }
        mathErrors.forEachIndexed { index, it ->
            val mathError = it as MathErrorVO
            val evaluateItem = mathError.toEvaluateItem()
            // Each call appends to queryDetails and mathErrors without clearing them first.
            queryDetails.add(
                QueryDetailPageData().apply {
                    imageUrl = mathError.imageUrl
                    this.evaluateItem = evaluateItem
                    // Counts only the filtered errors. For datas [other, query A, query B], A gets
                    // 0 and B gets 1.
                    pageIndex = index
                    queryId = ""
                    imageId = mathError.imageId?:""
                    isFromGuide = false
                }
            )
            this.mathErrors.add(mathError)
        }
        return queryDetails
    }

    fun indexOf(mathError: MathErrorVO): Int {
        var index = -1
        for (i in datas.indices) {
            val it = datas[i]
            if (it is MathErrorVO && it.type == MathErrorVO.TYPE_QUERY) {
                // Increments only for query-type errors, so the result lines up with pageIndex.
                // Any non-matching input returns -1.
                index++
                if (it == mathError) {
                    return index
                }
            }
        }
        return -1
    }

    private fun MathErrorVO.toEvaluateItem() = OralEvaluateItem().apply {
        position = mathRegion
        type = OralEvaluateItem.TYPE_FAILED
        content = this@toEvaluateItem.content
    }
}
