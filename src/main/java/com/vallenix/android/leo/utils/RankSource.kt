/*
 * Callbacks for start, cancellation, error status and a nullable location.
 */
package com.vallenix.android.leo.utils

import android.location.Location

interface RankSource {
    fun onError(status: Int)
    fun onLocation(location: Location?)
    fun onStart()
    fun onCancel()
}
