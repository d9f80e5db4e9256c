/*
 * Holds the outcome of one oral evaluation, where any nonzero statusCode counts as an error, and
 * reset returns every field to zero or null so the object can be reused.
 */
package com.vallenix.android.leo.logic

import com.vallenix.android.leo.data.OralEvaluateResultVO
import retrofit2.HttpException

class OralEvaluateState {
    var statusCode = 0
    var result: OralEvaluateResultVO? = null
    var timeCost: Long = 0
    var exception: HttpException? = null

    fun isError() :Boolean {
        return statusCode != 0
    }

    fun reset() {
        statusCode = 0
        result = null
        timeCost = 0
        exception = null
    }

    companion object {
    }
}
