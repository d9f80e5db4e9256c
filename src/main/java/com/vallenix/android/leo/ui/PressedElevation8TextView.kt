/*
 * A TextView that lifts its elevation while pressed and drops it on release; init sets the resting
 * value so the view starts lowered before any touch.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.vallenix.android.solarcommon.util.ToastUtils as DimenUtils

class PressedElevation8TextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        ViewCompat.setElevation(this, NORMAL_ELEVATION)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        ViewCompat.setElevation(this, if (pressed) PRESSED_ELEVATION else NORMAL_ELEVATION)
    }

    companion object {
        /**
         * Both elevations come from DimenUtils.dpToPx once, when the companion object is first
         * loaded, not per view.
         */
        private val NORMAL_ELEVATION: Float = DimenUtils.dpToPx(2).toFloat()
        private val PRESSED_ELEVATION: Float = DimenUtils.dpToPx(8).toFloat()
    }
}
