/*
 * Shows an image that an AspectRatio can reshape: after the normal measure, a set ratio supplies
 * width and height specs from computeMeasureSpecs and the view is measured again with them; with
 * no ratio it measures like a plain ImageView.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.vallenix.android.solarcommon.ui.AspectRatio

class AspectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {

    private var ratio: AspectRatio? = null

    fun setRatio(ratio: AspectRatio) {
        this.ratio = ratio
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        ratio?.let { ratio ->
            val measureSpecs = ratio.computeMeasureSpecs(this)
            super.onMeasure(measureSpecs[0], measureSpecs[1])
        }
    }

}
