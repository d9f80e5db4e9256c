/*
 * Makes a text view act as focused at all times: losses of focus and window focus never reach
 * TextView, and isFocused always answers true.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView

class FocusedTextView :TextView{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Only focus gains reach TextView, so its focus-dependent state is never cleared by a
        // loss.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Window focus losses are dropped the same way.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus)
        }
    }

    // Always reports focus, regardless of the actual focus state
    override fun isFocused(): Boolean {
        return true
    }
}
