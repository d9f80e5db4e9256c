/*
 * Keeps one process-wide list of ComplexQuestionErrorVO items; getCache returns that same mutable
 * list, typed as a read-only List.
 */
package com.vallenix.android.leo.logic

import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO

object ComplexQuestionErrorCache {

    private val cache = mutableListOf<ComplexQuestionErrorVO>()

    fun getCache(): List<ComplexQuestionErrorVO> {
        return cache
    }

}
