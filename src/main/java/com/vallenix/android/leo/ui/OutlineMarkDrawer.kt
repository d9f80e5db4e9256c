/*
 * Painter that on reset draws markBitmap into the wrapper's tagRect and, on both match and
 * mismatch, outlines the item's rect with the white 3px search paint; it asks for 3 retries.
 */
package com.vallenix.android.leo.ui

import android.graphics.Canvas
import com.vallenix.android.leo.data.OralEvaluateItem

class OutlineMarkDrawer(canvas: Canvas, oralEvaluateItem: OralEvaluateItem) :
    OralResultItemPainter(canvas, oralEvaluateItem) {

    override fun reset() {
        canvas.drawBitmap(markBitmap, null, wrapper.tagRect, null)
    }

    override fun onMatch() {
        canvas.drawRect(wrapper.rect, OralResultUtils.searchLinePaint)
    }

    override fun onMismatch() {
        canvas.drawRect(wrapper.rect, OralResultUtils.searchLinePaint)
    }

    override fun getRetryCount(): Int {
        return 3
    }
}
