/*
 * Painter that on reset draws iconBitmap scaled into the wrapper's iconRect, asks for 2 retries,
 * and reports every point as outside it.
 */
package com.vallenix.android.leo.ui

import android.graphics.Canvas
import com.vallenix.android.leo.data.OralEvaluateItem

class BitmapMarkDrawer(canvas: Canvas, oralEvaluateItem: OralEvaluateItem) : OralResultItemPainter(canvas, oralEvaluateItem) {
    override fun reset() {
        canvas.drawBitmap(iconBitmap, null, wrapper.iconRect, null)
    }

    override fun getRetryCount(): Int {
        return 2
    }


    override fun containsPoint(x: Int, y: Int): Boolean {
        return false
    }
}
