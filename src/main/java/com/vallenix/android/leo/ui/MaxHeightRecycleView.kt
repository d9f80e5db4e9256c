/*
 * A RecyclerView with an optional height cap. A positive maxHeight replaces the parent's height
 * spec with an AT_MOST spec of that size, so with a cap of 600px, 400px of content measures 400
 * and 900px measures 600. Zero or less leaves measuring unchanged.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecycleView : RecyclerView {

    var maxHeight: Int = 0
        set(value) {
            field = value
            // Changing the cap triggers a new measure pass, so the new limit takes effect right
            // away.
            requestLayout()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val heightSpecFinal = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, heightSpecFinal)
    }
}
