package com.vallenix.android.leo.utils

import android.location.Location

/**
 * Source of rank data, fed a status and location and started and stopped by its host.
 */
interface RankSource {
    fun setStatus(status: Int)
    fun setLocation(location: Location?)
    fun onStart()
    fun onStop()
}
