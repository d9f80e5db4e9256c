/*
 * Renders a view, or a rectangle of it, into a new bitmap, then lets the caller draw extra content
 * on the same canvas. capture uses the full width. For a ScrollView it uses the summed height of
 * its children, so scrolled-out content is included.
 */
package com.vallenix.android.solar.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ScrollView

object ViewScreenshot {
    @JvmOverloads
    fun capture(view: View,
                afterCapture: (Canvas) -> Any = {}): Bitmap {
        return captureRegion(view, 0, 0, view.width, contentHeight(view), afterCapture)
    }

    @JvmOverloads
    fun captureRegion(
        view: View, x: Int, y: Int, width: Int, height: Int,
        afterCapture: (Canvas) -> Any = {}): Bitmap {
        // ARGB_4444 uses 2 bytes per pixel. A width or height of 0, as on a view not yet laid out,
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        // Shifting by (-x, -y) puts the region's top-left at the bitmap origin; for example, y=200
        // with height 300 captures rows 200 to 499.
        canvas.translate(-x.toFloat(), -y.toFloat())
        view.draw(canvas)
        afterCapture(canvas)
        return bitmap
    }

    private fun contentHeight(view: View): Int {
        return when (view) {
            is ScrollView -> {
                var childrenHeight = 0
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    childrenHeight += child.height
                }
                childrenHeight
            }
            else -> {
                view.height
            }
        }
    }
}
