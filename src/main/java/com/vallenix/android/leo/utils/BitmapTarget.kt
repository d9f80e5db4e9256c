/*
 * Passes Glide bitmap load results to two callbacks. A failed load calls onFailed, then clears its
 * request on the main thread.
 */
package com.vallenix.android.leo.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(
    private val onSuccess: (Bitmap) -> Unit,
    private val onFailed: () -> Unit
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        onSuccess(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        onFailed()
        val failedRequest = request
        // The request is captured first, and it is cleared on a later main-looper pass rather than
        // inside Glide's failure callback.
        Handler(Looper.getMainLooper()).post { failedRequest?.clear() }
    }
}
