/*
 * Shows a formula as a centred horizontal row of FractionView children, one for each piece
 * returned by Fraction.split. Colour and size come from XML in init and can be changed later.
 * setTextColor and setTextSize store the new value and push it to the current children, and
 * setContent applies the stored values to each child it reuses or creates. Every child must be a
 * FractionView, because each method casts its children to that type.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.vallenix.android.leo.number.Fraction
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout
import com.odaclass.mathcheck.R

class FormulaView : FbLinearLayout {
    private var color = 0
    private var size = 0
    /**
     * The value 0 equals TypedValue.COMPLEX_UNIT_PX, so a size read from XML in pixels is applied
     * in pixels until setTextSize sets another unit.
     */
    private var unit = 0
    /**
     * Set from XML (default true) by init, which runs inside the super constructor; a true
     * initializer here would run afterwards and overwrite it.
     */
    var isRefitEnable = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    override fun init(context: Context, inflater: LayoutInflater, attrs: AttributeSet) {
        super.init(context, inflater, attrs)
        initAttrs(context, attrs)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // This is the default colour when there are no attributes or the colour attribute is
        // absent.
        color = resources.getColor(R.color.text_content)
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.FormulaView)
            color = array.getColor(1, color)
            // Index 2 is read as a pixel size and is 0 when absent, and setContent then leaves the
            // children's size untouched.
            size =
                array.getDimensionPixelSize(2, 0)
            isRefitEnable = array.getBoolean(0, true)
            array.recycle()
        }
    }

    fun setContent(text: String) {
        val fractions = Fraction.split(text)
        // Example: with 4 children and 2 pieces, 2 children are removed starting at index 2; with
        // 5 pieces, all 4 are reused and 1 is created.
        if (childCount > fractions.size) {
            removeViews(fractions.size, childCount - fractions.size)
        }
        // Reuse existing child views and append new ones as needed
        for (i in fractions.indices) {
            var existing = true
            val view = if (childCount > i) {
                getChildAt(i) as FractionView
            } else {
                existing = false
                FractionView(context)
            }
            view.setText(fractions[i])
            view.setTextColor(color)
            if (size > 0) {
                view.setTextSize(unit, size)
            }
            if (!existing) {
                addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    fun setTextSize(size: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTextSize(unit: Int, size: Int) {
        this.unit = unit
        this.size = size
        for (i in 0 until childCount) {
            val view = getChildAt(i) as FractionView
            view.setTextSize(unit, size)
        }
    }

    fun setTextColor(color: Int) {
        this.color = color
        for (i in 0 until childCount) {
            val view = getChildAt(i) as FractionView
            view.setTextColor(color)
        }
    }
}
