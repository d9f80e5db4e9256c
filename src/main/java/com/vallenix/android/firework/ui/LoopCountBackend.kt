/*
 * Wraps an animated drawable's backend and overrides only its loop count. All other calls go to
 * the wrapped backend.
 */
package com.vallenix.android.firework.ui

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.facebook.fresco.animation.drawable.AnimatedDrawable2

class LoopCountBackend(
    private val loopCount: Int,
    private val animatedImage: AnimatedDrawable2,
    backend: AnimationBackend?
) : AnimationBackendDelegate<AnimationBackend>(backend) {
    /**
     * Any value other than -1 is returned as given, so 1 makes the drawable stop after one loop.
     */
    override fun getLoopCount(): Int {
        // -1 keeps the wrapped backend's own value
        return when (loopCount) {
            -1 -> super.getLoopCount()
            0 -> 0
            else -> loopCount
        }
    }
}
