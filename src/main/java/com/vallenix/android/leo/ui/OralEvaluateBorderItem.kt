/*
 * Painter that redraws the item's icon on reset and outlines the item's rect with the normal line
 * paint on mismatch or the focus paint on match; it reports one retry.
 */
package com.vallenix.android.leo.ui

import android.graphics.Canvas

import com.vallenix.android.leo.data.OralEvaluateItem

class OralEvaluateBorderItem(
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

    override fun getRetryCount(): Int {
        return 1
    }
}
