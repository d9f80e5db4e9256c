/*
 * Base for painting one oral-evaluation result on a shared canvas. It lays out the item, picks
 * right-or-wrong and tag icons by the item's direction, and sends pressed-rect events to
 * overridable match hooks.
 */
package com.vallenix.android.leo.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import com.vallenix.android.leo.data.OralEvaluateItem

abstract class OralResultItemPainter(
    protected val canvas: Canvas,
    oralEvaluateItem: OralEvaluateItem
) : OralResultListener {

    /**
     * 选项框，点击区域
     */
    val wrapper = OralResultUtils.createLayout(oralEvaluateItem, canvas.width, canvas.height)
    protected val iconBitmap: Bitmap = if (wrapper.item.type == OralEvaluateItem.TYPE_PASS) OralResultUtils.iconRightBitmaps[wrapper.item.direction]!! else OralResultUtils.iconWrongBitmaps[wrapper.item.direction]!!
    protected val markBitmap: Bitmap = OralResultUtils.iconTagBitmaps[wrapper.item.direction]!!

    override fun setResultListener(info: OralResultView.PressedRectInfo?) {
        // Equality with the pressed rect picks the hook, and a null info always goes to
        // onMismatch.
        if (wrapper.rect == info?.rect) {
            onMatch()
        } else {
            onMismatch()
        }
    }

    open fun onMatch() {
    }

    open fun onMismatch() {
        
    }

    open fun containsPoint(x: Int, y: Int) = wrapper.rect.contains(x, y)
}
