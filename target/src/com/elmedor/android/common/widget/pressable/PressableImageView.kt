package com.elmedor.android.common.widget.pressable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.elmedor.android.common.widget.R

/**
 * Press alphas come from the tutor_pressAlpha and tutor_normalAlpha attributes.
 */
class PressableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val pressableViewHelper = PressableViewHelper(
        this,
        attrs,
        R.styleable.PressableImageView,
        R.styleable.PressableImageView_tutor_pressAlpha,
        R.styleable.PressableImageView_tutor_normalAlpha
    )

    /**
     * The helper only adjusts alpha. super still handles clicks and the return value.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        pressableViewHelper.handleTouch(event)
        return super.onTouchEvent(event)
    }
}
