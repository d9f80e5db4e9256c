package com.elmedor.android.common.widget.pressable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.elmedor.android.common.widget.R

/**
 * Press alphas come from the tutor_pressAlpha and tutor_normalAlpha attributes.
 */
class PressableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val pressableViewHelper = PressableViewHelper(
        this,
        attrs,
        R.styleable.PressableLinearLayout,
        R.styleable.PressableLinearLayout_tutor_pressAlpha,
        R.styleable.PressableLinearLayout_tutor_normalAlpha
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
