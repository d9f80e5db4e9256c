/*
 * Turns a touch that starts and ends inside the view into onTap, and mirrors it in the view's
 * pressed state. A down inside the view sets pressed, a move outside clears it, and an up calls
 * onTap only when still pressed and inside. Every event is consumed.
 */
package com.vallenix.android.leo.touch

import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

abstract class ClickableTouchListener : View.OnTouchListener {
    private var pressed = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        // The bounds use view-local coordinates, matching event.x and event.y. In a 200x100 view,
        // x = 199.7 truncates to 199 and counts as inside, while x = 200 is outside because the
        // right edge is exclusive.
        val rect = Rect(0, 0, v.width, v.height)
        when (action) {
            MotionEvent.ACTION_DOWN -> if (containsPoint(event.x, event.y, rect)) {
                pressed = true
                v.isPressed = true
            }
            MotionEvent.ACTION_MOVE -> if (!containsPoint(event.x, event.y, rect)) {
                pressed = false
                v.isPressed = false
            }
            MotionEvent.ACTION_UP -> {
                if (pressed) {
                    if (containsPoint(event.x, event.y, rect)) {
                        onTap(v, PointF(event.x, event.y))
                    }
                }
                v.isPressed = false
            }
            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                v.isPressed = false
            }
        }
        // Returning true consumes every event, so the view's own onTouchEvent does not receive
        // them.
        return true
    }

    private fun containsPoint(x: Float, y: Float, rect: Rect): Boolean {
        return rect.contains(x.toInt(), y.toInt())
    }

    /**
     * handler view clicked event
     *
     * @param point: 点击位置相对于当前view左上角的位置
     */
    abstract fun onTap(view: View, point: PointF)
}
