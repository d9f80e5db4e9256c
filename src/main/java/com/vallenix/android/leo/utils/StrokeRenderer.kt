/*
 * Draws handwriting strokes, given as point arrays, into a square ARGB bitmap of the requested
 * size. The bounding box of all points is scaled uniformly to fit inside a 2-pixel padding and
 * then centered. Each stroke becomes one path, smoothed with quadratic curves that end at the
 * midpoints between consecutive points.
 */
package com.vallenix.android.leo.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.vallenix.android.leo.data.Point
import kotlin.math.max
import kotlin.math.min

object StrokeRenderer {
    fun renderStrokes(size: Int, strokes: List<Array<Point>>?, paint: Paint): Bitmap? {
        if (strokes == null || strokes.isEmpty()) {
            return null
        }
        // Strokes that are all empty also yield null, so no blank bitmap is created.
        if (strokes.flatMap { it.toList() }.isEmpty()) {
            return null
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Find bounds; the maxima start from 0
        val allPoints = strokes.flatMap { it.toList() }
        var minX = Float.MAX_VALUE
        var maxX = 0f
        var minY = Float.MAX_VALUE
        var maxY = 0f
        for (point in allPoints) {
            minX = min(point.x, minX)
            maxX = max(point.x, maxX)
            minY = min(point.y, minY)
            maxY = max(point.y, maxY)
        }

        // Scale to fit
        val padding = 2f
        val availableSize = size - 2 * padding.toInt()
        val scaleX = availableSize / (maxX - minX)
        val scaleY = availableSize / (maxY - minY)
        // A zero width or height gives an infinite ratio, and min takes the other one. If both are
        // zero, scale becomes 0 and every point lands at the center. Example: size 100 and box
        // 50×25 give available 96, scaleX 1.92, scaleY 3.84, so scale is 1.92.
        val scale = min(scaleX, scaleY).let { if (it.isInfinite()) 0f else it }

        // Center
        val offsetX = (size - (maxX - minX) * scale) / 2
        val offsetY = (size - (maxY - minY) * scale) / 2

        for (stroke in strokes) {
            val path = Path()
            var prevX: Float = 0.0f
            var prevY: Float = 0.0f
            for (i in stroke.indices) {
                val p = stroke[i]
                val x = (p.x - minX) * scale + offsetX
                val y = (p.y - minY) * scale + offsetY
                // A one-point stroke gets a moveTo and a lineTo to the same spot.
                if (i == 0) {
                    path.moveTo(x, y)
                }
                if (i == stroke.size - 1) {
                    path.lineTo(x, y)
                }
                // Interior points act as control points, and each curve ends halfway to the next
                // point, so joins stay smooth; the last point closes the stroke with a straight
                // line.
                if (i != 0 && i != stroke.size - 1) {
                    path.quadTo(prevX, prevY, (prevX + x) / 2, (prevY + y) / 2)
                }
                prevX = x
                prevY = y
            }
            canvas.drawPath(path, paint)
        }
        return bitmap
    }
}
