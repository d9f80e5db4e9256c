package com.vallenix.android.leo.ui

interface OralResultListener {
    /**
     * A null listener is accepted.
     */
    fun setResultListener(listener: OralResultView.PressedRectInfo?)

    val retryCount: Int

    fun reset()

    /**
     * The empty companion lets extension functions hang off OralResultListener.
     */
    companion object
}
