package com.elmedor.android.common.widget.pressable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.elmedor.android.common.widget.R
import com.elmedor.android.common.widget.text.FakeBoldableTextView

class PressableTextView : FakeBoldableTextView {

    /**
     * lateinit because each constructor creates the helper in its body, after the superclass
     * constructor has run.
     */
    private lateinit var pressableViewHelper: PressableViewHelper

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Every constructor must call this. Otherwise onTouchEvent throws
     * UninitializedPropertyAccessException when reading the helper.
     */
    private fun init(attrs: AttributeSet?) {
        pressableViewHelper = PressableViewHelper(
            this,
            attrs,
            R.styleable.PressableTextView,
            R.styleable.PressableTextView_tutor_pressAlpha,
            R.styleable.PressableTextView_tutor_normalAlpha
        )
    }

    /**
     * The helper only adjusts alpha. super still handles clicks and the return value.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        pressableViewHelper.handleTouch(event)
        return super.onTouchEvent(event)
    }
}
