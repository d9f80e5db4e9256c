/*
 * Draws a centred divider bitmap below keypoint rows of the quiz home list and reserves room for
 * it. getItemOffsets adds bottom space equal to the top margin plus the divider height, and onDraw
 * paints the bitmap inside that space, just under each visible child. Both use the same position
 * test, which leaves out headers, footers and the last keypoint row. Header and footer counts come
 * from QuizHomeAdapter; any other adapter is treated as having none.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class KeypointDividerDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint()
    private val dividerBitmap: Bitmap
    private val dividerWidth: Float
    private val dividerHeight: Float
    private val dividerLeft: Float
    private val dividerMarginTop: Float

    init {
        dividerBitmap = BitmapFactory.decodeResource(
            context?.resources,
            R.mipmap.quiz_home_item_divider
        )
        dividerWidth = ViewUtils.getDimension(R.dimen.quiz_home_item_divider_width)
        dividerHeight = ViewUtils.getDimension(R.dimen.quiz_home_item_divider_height)
        dividerMarginTop = ViewUtils.getDimension(R.dimen.quiz_home_item_divider_margin_top)
        // Horizontal offset that centres the divider on the full screen width: a screen of 1080
        // and a divider of 600 give 240.
        dividerLeft = (DeviceUtils.getScreenWidth() - dividerWidth) / 2
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        val itemCount = parent.adapter?.itemCount ?: 0
        val headerCount = (parent.adapter as? QuizHomeAdapter)?.getHeaderCount() ?: 0
        val footerCount = (parent.adapter as? QuizHomeAdapter)?.getFooterCount() ?: 0
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(childView)
            // Example: one header, three keypoints and one footer give itemCount 5 and the range 1
            // until 3. Positions 1 and 2 get dividers, while the last keypoint at position 3 does
            // not. A child with no adapter position (-1) falls outside the range.
            if (headerCount <= position && position < itemCount - footerCount - 1) {
                // Drawn at the child's bottom plus the margin, inside the space getItemOffsets
                // reserved below that child.
                val top = childView.bottom + dividerMarginTop
                val dstLeft = dividerLeft
                c.drawBitmap(
                    dividerBitmap,
                    null,
                    RectF(dstLeft, top, dstLeft + dividerWidth, top + dividerHeight),
                    dividerPaint
                )
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        val headerCount = (parent.adapter as? QuizHomeAdapter)?.getHeaderCount() ?: 0
        val footerCount = (parent.adapter as? QuizHomeAdapter)?.getFooterCount() ?: 0
        // Keeps the same test as onDraw. If the two differ, a divider is drawn over the next row
        // or reserved space is left empty.
        if (headerCount <= position && position < itemCount - footerCount - 1) {
            outRect.bottom = (dividerMarginTop + dividerHeight).toInt()
        }
    }
}
