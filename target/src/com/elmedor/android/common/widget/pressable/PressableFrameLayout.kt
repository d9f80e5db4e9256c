package com.elmedor.android.common.widget.pressable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.elmedor.android.common.widget.R

/**
 * Open for subclassing. Alphas come from the tutor_pressAlpha and tutor_normalAlpha attributes.
 */
open class PressableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pressableViewHelper = PressableViewHelper(
        this,
        attrs,
        R.styleable.PressableFrameLayout,
        R.styleable.PressableFrameLayout_tutor_pressAlpha,
        R.styleable.PressableFrameLayout_tutor_normalAlpha
    )

    /**
     * The helper only adjusts alpha. super still handles clicks and decides the return value.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        pressableViewHelper.handleTouch(event)
        return super.onTouchEvent(event)
    }
}
