/*
 * Treats two floats as equal when they differ by at most 1/1024, about 0.000977.
 */
package com.vallenix.android.leo.utils

import kotlin.math.abs

object FloatUtils {
    private const val FLOAT_ERROR_MARGIN = 1.0f / (1 shl 10)

    @JvmStatic
    fun isNearlyEqual(v1: Float, v2: Float): Boolean {
        return abs(v1 - v2) <= FLOAT_ERROR_MARGIN
    }
}
