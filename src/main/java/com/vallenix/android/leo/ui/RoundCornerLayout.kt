/*
 * Clips its children to a rounded rectangle of radius mRadius. On API 27 and above, the
 * constructor that takes attributes installs an outline provider and turns on clipToOutline, so
 * the framework does the clipping. Below that level, onLayout builds a RoundRectShape sized to the
 * view, and dispatchDraw uses it as a DST_IN mask over an offscreen layer that holds the children.
 * onLayout and dispatchDraw both return early at the same API level, so only one of the two paths
 * runs.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.vallenix.android.leo.R
import java.util.Arrays

class RoundCornerLayout : FrameLayout {

    var mShape: Shape? = null
    var mShapeChanged = false
    var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var mRadius = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundCornerFrameLayout)
            // Index 0 is the first attribute of the styleable. The value is in pixels and defaults
            // to 0, which gives square corners.
            mRadius = typedArray.getDimension(0, 0f)
            typedArray.recycle()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            outlineProvider = RoundRectOutlineProvider()
            clipToOutline = true
        }
    }

    private fun init() {
        mPaint.isFilterBitmap = true
        mPaint.color = Color.BLACK
        // DST_IN keeps destination pixels only where the drawn source is opaque, so the black
        // shape acts as a mask and everything outside it becomes transparent.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    @RequiresApi(27)
    inner class RoundRectOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, mRadius)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            return
        }
        if (changed || mShapeChanged) {
            mShapeChanged = false
            // On the first layout a shape is built even when the radius is 0, giving square
            // corners. Later layouts rebuild it only for a nonzero radius, and every pass then
            // resizes it to the measured size.
            if (mShape == null || mRadius != 0f) {
                val radius = FloatArray(8)
                Arrays.fill(radius, mRadius)
                mShape = RoundRectShape(radius, null, null)
            }
            mShape?.resize(measuredWidth.toFloat(), measuredHeight.toFloat())
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            super.dispatchDraw(canvas)
            return
        }
        //需要xfero方式绘制，要使用离屏方式
        val layer =
                canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        mShape?.draw(canvas, mPaint)
        canvas.restoreToCount(layer)
    }

}
