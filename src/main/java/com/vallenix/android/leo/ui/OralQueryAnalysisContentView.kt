/*
 * Shows a vertical stack of analysis blocks, each either an image or a text. render clears the
 * layout, skips invalid items, and builds for each remaining item either an aspect-ratio image
 * view loaded through Glide or a styled text view. It then adds the views in order with a fixed
 * gap between them. Both builders give each child full width and equal side margins.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallenix.android.leo.data.AnalysisContentVO
import com.vallenix.android.solarcommon.ui.AspectRatio
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class OralQueryAnalysisContentView (context: Context, attrs: AttributeSet?, defStyle: Int) :
    FbLinearLayout(context, attrs, defStyle) {
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both values are pixels, converted once per view from 16dp.
     */
    private val margin = ToastUtils.dpToPx(16)
    private val viewSpace = ToastUtils.dpToPx(16)

    init {
        init()
    }

    private fun init() {
        orientation = VERTICAL
    }

    fun render(analyses: List<AnalysisContentVO>) {
        // Clearing first makes each render call a full replacement rather than an append.
        removeAllViews()
        // The index counts only valid items, so the first shown item gets no top margin even when
        // earlier items were filtered out.
        analyses.filter { it.isValid() }.forEachIndexed { index, analysisContentVO ->
            val view = if (analysisContentVO.isImageContent()) {
                val imageView = getImageView(analysisContentVO)
                // Glide loads the image asynchronously, so the view is added before its bitmap
                // arrives.
                Glide.with(context).load(analysisContentVO.url).into(imageView)
                imageView
            } else {
                val textView = getTextView()
                textView.text = analysisContentVO.text
                textView
            }
            val layoutParams = view.layoutParams as LayoutParams
            // For example, three valid items get top margins of 0, 16dp and 16dp.
            layoutParams.topMargin = if (index == 0) 0 else viewSpace
            view.layoutParams = layoutParams
            addView(view)
        }
    }

    private fun getImageView(analysisContentVO: AnalysisContentVO): ImageView {
        return AspectImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                val width = analysisContentVO.width
                val height = analysisContentVO.height
                // The ratio is height over width, so width 400 and height 300 give 0.75. When
                // either side is 0 no ratio is set, so no infinite or NaN ratio is produced.
                if (height != 0 && width != 0) {
                    setRatio(AspectRatio.create(1.0 * analysisContentVO.height / analysisContentVO.width, true))
                }
                this.rightMargin = margin
                this.leftMargin = margin
            }
            // FIT_XY stretches the bitmap to the view bounds. When a ratio was set, those bounds
            // already match the image's proportions.
            this.scaleType = ImageView.ScaleType.FIT_XY
        }

    }

    private fun getTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.rightMargin = margin
                this.leftMargin = margin
            }
            setTextColor(resources.getColor(R.color.text_content))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            // The same 16dp gap is added to each line's height as extra line spacing.
            setLineSpacing(viewSpace.toFloat(), 1f)
        }
    }
}
