/*
 * Receives load start, finish and error events plus an integer progress value.
 */
package com.vallenix.android.solar.webapp

interface WebAppLoadDelegate {

    fun onLoadStart()

    fun onLoadFinish()

    fun onLoadError()

    fun onProgress(progress: Int)
}
