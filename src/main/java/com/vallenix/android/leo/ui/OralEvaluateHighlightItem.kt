/*
 * Painter that draws the icon and outline the same way as the border item, but containsPoint
 * returns false for every coordinate and it reports four retries.
 */
package com.vallenix.android.leo.ui

import android.graphics.Canvas

import com.vallenix.android.leo.data.OralEvaluateItem

class OralEvaluateHighlightItem(
    canvas: Canvas,
    oralEvaluateItem: OralEvaluateItem
) : OralResultItemPainter(canvas, oralEvaluateItem) {

    override fun reset() {
        canvas.drawBitmap(iconBitmap, null, wrapper.iconRect, null)
    }

    override fun onMismatch() {
        canvas.drawRect(wrapper.rect, OralResultUtils.linePaint)
    }

    override fun onMatch() {
        canvas.drawRect(wrapper.rect, OralResultUtils.lineFocusPaint)
    }

    override fun containsPoint(x: Int, y: Int): Boolean {
        return false
    }

    override fun getRetryCount(): Int {
        return 4
    }

}
