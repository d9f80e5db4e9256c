/*
 * Shows a numeric code as a row of CODE_LENGTH equal boxes over which an EditText sits, with its
 * text, cursor and background hidden, so it takes all touch and keyboard input. The field's
 * TextWatcher copies each character into the box at the same index and calls the listener once the
 * text reaches full length. setContent and clear only set the field's text, so they take the same
 * watcher path; a full code passed to setContent also reaches the listener.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Entry of a verification code: one box per digit, filled from a hidden input field. The listener
 * gets the code as soon as every box is filled.
 */
class InputCodeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val boxes = LinearLayout(context)
    private val input = EditText(context)
    private var listener: ((String) -> Unit)? = null

    init {
        boxes.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until CODE_LENGTH) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                setTextColor(Color.parseColor("#272727"))
                setBackgroundColor(Color.parseColor("#F2F2F2"))
            }
            // Width 0 with weight 1 splits the row evenly between the boxes; the margins are 8 raw
            // pixels on each side.
            boxes.addView(box, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                leftMargin = 8
                rightMargin = 8
            })
        }
        input.inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter caps typed or pasted text at CODE_LENGTH, so the length check below is
        // met only by a complete code.
        input.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        input.setTextColor(Color.TRANSPARENT)
        input.background = null
        input.isCursorVisible = false
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString().orEmpty()
                render(code)
                // The listener fires each time the text becomes full, so deleting and retyping the
                // last digit reports the code again.
                if (code.length == CODE_LENGTH) {
                    listener?.invoke(code)
                }
            }
        })
        addView(boxes, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added after the boxes, the input lies on top and receives the touches.
        addView(input, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setOnInputCompleteListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }

    /**
     * Fills the boxes with the code, e.g. one read from a text message.
     */
    fun setContent(code: String) {
        // Non-digits are dropped before the cut, e.g. "12-34-56" becomes "1234".
        input.setText(code.filter { it.isDigit() }.take(CODE_LENGTH))
        // Putting the caret at the end makes the next delete remove the last digit.
        input.setSelection(input.text.length)
    }

    fun clear() {
        input.setText("")
    }

    private fun render(code: String) {
        for (i in 0 until boxes.childCount) {
            (boxes.getChildAt(i) as TextView).text = code.getOrNull(i)?.toString() ?: ""
        }
    }

    companion object {
        private const val CODE_LENGTH = 4
    }
}
