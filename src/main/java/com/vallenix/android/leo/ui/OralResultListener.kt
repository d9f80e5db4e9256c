/*
 * Contract for setting a result listener, reading a retry count and resetting.
 */
package com.vallenix.android.leo.ui

interface OralResultListener {
    fun setResultListener(listener: OralResultView.PressedRectInfo?)

    fun getRetryCount(): Int

    fun reset()

    companion object
}
