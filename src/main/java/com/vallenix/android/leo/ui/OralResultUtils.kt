/*
 * Holds shared drawing resources and layout math for oral-result marks: stroke paints, right,
 * wrong and tag icons with rotated copies per direction in OralEvaluateItem.DIRECTIONS, and
 * dp-based sizes. createLayout uses those sizes to turn an item's custom position and direction
 * into the box, icon and tag rectangles of a PressedRectInfo. The base bitmaps load when the
 * object is first touched, so LeoApplication must already be available. The paints and rotated
 * maps are built on first read.
 */
package com.vallenix.android.leo.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.solarcommon.util.ToastUtils as DimenUtils
import com.odaclass.mathcheck.R
import kotlin.math.max
import kotlin.math.min

object OralResultUtils {

    /**
     * Red 1px outline; being lazy, the Paint is created on the first read of linePaint.
     */
    private val _linePaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFFA374B")
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }
    }

    /**
     * Same settings as _linePaint but a separate instance, so changing one leaves the other as it
     * is.
     */
    private val _lineFocusPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFFA374B")
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }
    }

    /**
     * White 3px stroke that OutlineMarkDrawer draws around an item's rect.
     */
    private val _searchLinePaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            strokeWidth = 3f
            style = Paint.Style.STROKE
        }
    }

    /**
     * Loaded while the object initializes; the cast throws ClassCastException if the mipmap is not
     * a BitmapDrawable.
     */
    val iconRightBitmap: Bitmap = (ContextCompat.getDrawable(
        LeoApplication.getInstance().applicationContext,
        R.mipmap.icon_result_right
    ) as BitmapDrawable).bitmap

    val iconWrongBitmap: Bitmap = (ContextCompat.getDrawable(
        LeoApplication.getInstance().applicationContext,
        R.mipmap.icon_result_wrong
    ) as BitmapDrawable).bitmap

    val iconTagBitmap: Bitmap = (ContextCompat.getDrawable(
        LeoApplication.getInstance().applicationContext,
        R.mipmap.icon_oral_query_btn_analysis
    ) as BitmapDrawable).bitmap

    /**
     * Maps each direction angle to iconRightBitmap rotated by that many degrees; built once on
     * first access, then reused.
     */
    private val _iconRightBitmaps: HashMap<Int, Bitmap> by lazy {
        HashMap<Int, Bitmap>().apply {
            OralEvaluateItem.DIRECTIONS.forEach { direction ->
                put(direction, rotateBitmap(iconRightBitmap, direction.toFloat()))
            }
        }
    }

    private val _iconWrongBitmaps: HashMap<Int, Bitmap> by lazy {
        HashMap<Int, Bitmap>().apply {
            OralEvaluateItem.DIRECTIONS.forEach { direction ->
                put(direction, rotateBitmap(iconWrongBitmap, direction.toFloat()))
            }
        }
    }

    private val _iconTagBitmaps: HashMap<Int, Bitmap> by lazy {
        HashMap<Int, Bitmap>().apply {
            OralEvaluateItem.DIRECTIONS.forEach { direction ->
                put(direction, rotateBitmap(iconTagBitmap, direction.toFloat()))
            }
        }
    }

    val linePaint: Paint
        get() = _linePaint

    val lineFocusPaint: Paint
        get() = _lineFocusPaint

    val searchLinePaint: Paint
        get() = _searchLinePaint

    val iconRightBitmaps: HashMap<Int, Bitmap>
        get() = _iconRightBitmaps

    val iconWrongBitmaps: HashMap<Int, Bitmap>
        get() = _iconWrongBitmaps


    val iconTagBitmaps: HashMap<Int, Bitmap>
        get() = _iconTagBitmaps

    /**
     * iconSize and iconSmallSize, in px, are the long and short sides of tagRect in createLayout.
     */
    val iconSize = DimenUtils.dpToPx(48)
    private val iconSmallSize = DimenUtils.dpToPx(18)

    /**
     * Gap in px between tagRect and the box edges.
     */
    val iconMargin = DimenUtils.dpToPx(8)

    /**
     * Returns a new bitmap of the whole source; createBitmap sizes it to the rotated bounds, so 90
     * and 270 swap width and height.
     */
    fun rotateBitmap(sourceBitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height,
            matrix, false
        )
    }

    /**
     * Clamps the item box to one pixel inside width x height, then extends it by item.iconSize on
     * the side given by direction to make room for the square iconRect. tagRect is iconSize by
     * iconSmallSize, turned for 90 and 270.
     */
    fun createLayout(item: OralEvaluateItem, width: Int, height: Int): OralResultView.PressedRectInfo {
        val customPosition = item.customPosition
        // Example: x=100, y=200, w=300, h=100 in a 1000x800 view gives left 100, top 200, right
        // 400, bottom 300; x=0 would give left 1.
        var left = max(customPosition.x, 1)
        var top = max(customPosition.y, 1)
        var right = min(customPosition.x + customPosition.w, width - 1)
        var bottom = min(customPosition.y + customPosition.h, height - 1)
        val iconSize = iconSize
        val iconSmallSize = iconSmallSize
        // The item's value is the side of the square iconRect and how far the box grows; the
        // object-level sizes set only tagRect.
        val iconDirection = item.iconSize
        val direction = item.direction
        var rectLeft = 0
        var rectTop = 0
        var rect2Top = 0
        var rect2Left = 0
        // tagRect starts wide, iconSize by iconSmallSize; 90 and 270 swap it to tall.
        var rect2Width = iconSize
        var rect2Height = iconSmallSize
        when (direction) {
            // Box grows right; the icon sits at the right edge, centered vertically, and the tag
            // goes in the top-right corner. With item.iconSize 40 and the example box, right
            // becomes 440 and iconRect is (399, 231, 439, 271).
            0 -> {
                right = min(right + iconDirection, width - 1)
                rectLeft = right - iconDirection - 1
                rectTop = top + 1 + (bottom - top - iconDirection) / 2
                rect2Left = right - iconSize - iconMargin - 1
                rect2Top = top + 1 + iconMargin
            }

            // Box grows downward; the icon is centered along the bottom, and the tag goes in the
            // bottom-right corner.
            90 -> {
                bottom = min(bottom + iconDirection, height - 1)
                rectLeft = left + 1 + (right - left - iconDirection) / 2
                rectTop = bottom - iconDirection - 1
                rect2Width = iconSmallSize
                rect2Height = iconSize
                rect2Left = right - rect2Width - iconMargin - 1
                rect2Top = bottom - rect2Height - iconMargin - 1
            }

            // Box grows left; the icon sits at the left edge, centered vertically, and the tag
            // goes in the bottom-left corner.
            180 -> {
                left = max(left - iconDirection, 1)
                rectLeft = left + 1
                rectTop = top + 1 + (bottom - top - iconDirection) / 2
                rect2Left = rectLeft + iconMargin
                rect2Top = bottom - rect2Height - iconMargin - 1
            }

            // Box grows upward; the icon is centered along the top, and the tag goes in the
            // top-left corner.
            270 -> {
                top = max(top - iconDirection, 1)
                rectLeft = left + 1 + (right - left - iconDirection) / 2
                rectTop = top + 1
                rect2Width = iconSmallSize
                rect2Height = iconSize
                rect2Top = top + 1 + iconMargin
                rect2Left = left + 1 + iconMargin
            }

            else -> {
                // unknown direction: icon rects stay at the origin
            }
        }

        // The grown box, still inside the 1 to width-1 and 1 to height-1 clamp.
        val rect = Rect(left, top, right, bottom)
        val iconRect = Rect(rectLeft, rectTop, rectLeft + iconDirection, rectTop + iconDirection)
        val tagRect = Rect(rect2Left, rect2Top, rect2Left + rect2Width, rect2Top + rect2Height)
        return OralResultView.PressedRectInfo(rect, iconRect, tagRect, item.content, item)
    }
}
