package com.elmedor.android.common.widget.pressable

import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.StyleableRes

/**
 * Dims the view to pressAlpha while pressed and restores normalAlpha afterwards. The indices must
 * belong to styleableRes.
 */
internal class PressableViewHelper(
    private val view: View,
    attrs: AttributeSet?,
    @StyleableRes styleableRes: IntArray,
    @StyleableRes pressAlphaIndex: Int,
    @StyleableRes normalAlphaIndex: Int
) {

    companion object {
        private const val DEFAULT_PRESSED_ALPHA = 0.5f
        private const val DEFAULT_NORMAL_ALPHA = 1f
    }

    private var pressAlpha = DEFAULT_PRESSED_ALPHA
    private var normalAlpha = DEFAULT_NORMAL_ALPHA

    init {
        // With null attrs, as when created from code, the defaults 0.5 and 1 stay.
        attrs?.let {
            view.context.obtainStyledAttributes(
                attrs,
                styleableRes
            ).run {
                try {
                    pressAlpha = getFloat(
                        pressAlphaIndex,
                        DEFAULT_PRESSED_ALPHA
                    )
                    normalAlpha = getFloat(
                        normalAlphaIndex,
                        DEFAULT_NORMAL_ALPHA
                    )
                } finally {
                    // Recycled in finally so the TypedArray is returned even if reading fails.
                    recycle()
                }
            }
        }
        view.isActivated = true
    }

    fun handleTouch(event: MotionEvent?) {
        // Disabled views get no press feedback.
        if (!view.isEnabled) {
            return
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                view.alpha = pressAlpha
            }
            // CANCEL restores alpha when a parent takes the gesture. MOVE and a null event leave
            // alpha unchanged.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.alpha = normalAlpha
            }
        }
    }
}
