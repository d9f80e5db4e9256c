/*
 * An open AppCompatTextView subclass that only forwards the three standard view constructors, so
 * subclasses can be inflated from layouts or built in code.
 */
package com.elmedor.android.common.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Open base text view of the pressable widgets.
 */
open class FakeBoldableTextView : AppCompatTextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
