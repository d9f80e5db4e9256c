package com.vallenix.android.solarcommon.util

/**
 * This many dp in pixels, truncated as ToastUtils.dpToPx does: 12.dp at density 2.75 is 33.
 */
val Int.dp: Int
    get() = ToastUtils.dpToPx(this)
