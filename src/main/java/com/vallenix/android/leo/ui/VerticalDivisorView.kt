/*
 * Draws one rounded, curved stroke down the view, from the top-right corner to the bottom-left.
 * onMeasure fixes the width at 0.23 of the height, onSizeChanged rebuilds the path from the new
 * size, and onDraw only strokes that stored path.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.vallenix.android.leo.R
import kotlin.jvm.JvmOverloads

class VerticalDivisorView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultAttrs: Int = 0
) : View(context, attributeSet, defaultAttrs) {

    private var ratio = 0.23f
    private var path: Path = Path()

    private val mPaint: Paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
        flags = Paint.ANTI_ALIAS_FLAG
        isDither = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private var mStrokeWith = 0f

    init {
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.VerticalDivisorView)
            // Index 0 of the styleable is read as a pixel size and also set as the paint's stroke
            // width; without attributes it stays 0.
            mStrokeWith = typedArray.getDimensionPixelSize(0, 0).toFloat()
            mPaint.strokeWidth = mStrokeWith
            typedArray.recycle()
        }
    }

    private fun initPath() {
        // Insetting by half the stroke keeps the line inside the view; with a 4 px stroke, the
        // points sit 2 px from the edges.
        val shift = mStrokeWith / 2
        path.reset()
        path.moveTo(width - shift, 0f)
        // The control point lies straight below the start, at 0.714 of the height, so the curve
        // leaves the top running vertically and bends toward the bottom-left end.
        path.quadTo(width - shift, height * 0.714f, shift, height - shift)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = MeasureSpec.getSize(heightMeasureSpec)
        // Only the width size is replaced, keeping the parent's width mode: a 200 px height gives
        // a width of 46 px. The height becomes exact.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec((h * ratio).toInt(), MeasureSpec.getMode(widthMeasureSpec)),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPath()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, mPaint)
    }

}
