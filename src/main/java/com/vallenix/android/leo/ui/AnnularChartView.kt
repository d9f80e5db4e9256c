/*
 * Draws a ring chart. setData stores the slices and turns each value into a share of 360 degrees,
 * and onDraw strokes one colored arc per slice, each starting where the previous one ended,
 * beginning at startAngle. When radius and strokeWidth are both positive, onMeasure forces a
 * square size that fits the ring and builds the arc bounds; otherwise the bounds come from the
 * view's actual size on first draw. The paint is created lazily, so it picks up the stroke width
 * set from XML attributes before the first draw.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.vallenix.android.leo.R

class AnnularChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private val paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@AnnularChartView.strokeWidth.toFloat()
            isAntiAlias = true
        }
    }
    var startAngle = 0
    var radius = 0
    var strokeWidth = 0

    private var oval: RectF? = null

    private var datas: List<ChartData>? = null
    private var centerX: Int = 0
    private var centerY: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (radius > 0 && strokeWidth > 0) {
            // Example: radius 100 and strokeWidth 20 give 220, so the stroke, centered on the
            // radius, spans 0 to 220 and the ring just fits.
            val wh = (radius + strokeWidth / 2) * 2
            this.initRegion(wh, wh)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(wh, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(wh, MeasureSpec.EXACTLY),
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun initRegion(width: Int, height: Int) {
        // Skipped for a 0 by 0 size, so oval keeps its previous value.
        if (width == 0 && height == 0) {
            return
        }

        centerX = (width / 2f).toInt()
        centerY = (height / 2f).toInt()
        oval = RectF(
            (centerX - radius).toFloat(),
            (centerY - radius).toFloat(),
            (centerX + radius).toFloat(),
            (centerY + radius).toFloat()
        )
    }

    private fun initAngle() {
        val datas = datas ?: return
        // An empty list sums to zero. A sum of zero or less leaves every angle unchanged.
        val sum = datas.map { it.value }.sum()

        // Example: values 1, 1 and 2 sum to 4 and get 90, 90 and the remaining 180 degrees.
        if (sum > 0) {
            var totalAngle = 0f
            datas.forEachIndexed { index, it ->
                // the last slice takes the remainder so the ring closes at 360 degrees
                if (index == datas.lastIndex) {
                    it.angle = 360f - totalAngle
                } else {
                    it.angle = it.value / sum * 360
                    totalAngle += it.angle
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (oval == null) {
            initRegion(width, height)
        }

        var angle = 0f
        // Slices with a value of zero or less are not drawn and do not advance the running angle;
        // each arc sweeps one degree past its share, so it overlaps the start of the next arc.
        datas?.filter { it.value > 0 }?.forEach {
            canvas.drawArc(
                oval!!,
                startAngle + angle,
                it.angle + 1,
                false,
                paint.apply {
                    color = it.color
                }
            )
            angle += it.angle
        }
    }

    fun setData(datas: List<ChartData>) {
        this.datas = datas
        initAngle()
    }

    class ChartData {
        var angle: Float = 0f
        var value: Float = 0f
        var color: Int = 0
    }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AnnularChartView, 0, 0).apply {
                // Defaults are radius 0, which keeps the plain measure path, stroke width 1 and
                // start angle 0.
                radius = getDimensionPixelSize(R.styleable.AnnularChartView_acv_radius, 0)
                strokeWidth =
                    getDimensionPixelSize(R.styleable.AnnularChartView_acv_stroke_width, 1)
                startAngle = getInteger(R.styleable.AnnularChartView_acv_start_angle, 0)
            }.recycle()
        }
    }
}
