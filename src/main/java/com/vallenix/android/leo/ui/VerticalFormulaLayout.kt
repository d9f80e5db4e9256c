/*
 * Hosts a vertical-arithmetic grid with a transparent float layer stacked above it. Data set here
 * passes straight to the grid, whose adapter gives each cell a weighted row spec and negative
 * margins so that cell borders overlap. onTouchPosition takes screen coordinates. A hit on a
 * visible clear icon clicks that icon; otherwise a blank or waiting cell becomes focusView and
 * gets an enlarged floating copy in floatContainer. While a float view exists, touches are ignored
 * until clear() removes it.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.gridlayout.widget.GridLayout
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.data.VerticalRow
import com.vallenix.android.solarcommon.ui.container.FbFrameLayout
import com.vallenix.android.solarcommon.util.dp
import com.odaclass.mathcheck.R

class VerticalFormulaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FbFrameLayout(context, attrs, defStyleAttr) {

    private val verticalGridLayout: VerticalGridLayout<VerticalFormNumView, VerticalGridData>
    private val floatContainer = FrameLayout(context)

    fun getDatas(): VerticalQuestionVO? {
        return verticalGridLayout.datas
    }

    fun setDatas(datas: VerticalQuestionVO?) {
        verticalGridLayout.datas = datas
    }

    private fun generateAdapter(): VerticalGridLayout.Adapter<VerticalFormNumView, VerticalGridData> {
        return object : VerticalGridLayout.Adapter<VerticalFormNumView, VerticalGridData>() {
            override fun createView(): VerticalFormNumView {
                return VerticalFormNumView(context)
            }

            override fun bindGrid(
                view: VerticalFormNumView,
                grid: VerticalGridData,
                datas: VerticalQuestionVO,
                row: Int,
                col: Int
            ) {
                view.gridData = grid
            }

            override fun applyLayoutParams(
                view: VerticalFormNumView,
                layoutParams: GridLayout.LayoutParams,
                datas: VerticalQuestionVO,
                row: Int,
                col: Int
            ) {
                // Negative margins pull each cell back by one border width so that adjacent
                // borders overlap.
                layoutParams.leftMargin = -borderWidth
                layoutParams.topMargin = -borderWidth
                // A zero size combined with FILL gravity and weighted row and column specs lets
                // GridLayout share out the space by weight.
                layoutParams.width = 0
                layoutParams.height = 0

                val textView = view.findViewById<RelativeLayout>(R.id.container_num)
                var weight = 1f
                val lp = textView.layoutParams as RelativeLayout.LayoutParams
                val lines = datas.lines
                // 除类型 3 以外恰好三行时，最后一行加高并留出上边距
                if (lines != null) {
                    // Counts non-divider lines. For example, two operand lines, a divider and a
                    // result line give 3, so the last line (index 3) gets weight 2.3 and a top
                    // margin.
                    var dataLength = 0
                    for (dataLine in lines) {
                        if (dataLine.type != VerticalRow.TYPE_DIVIDER) {
                            dataLength++
                        }
                    }
                    if (dataLength == 3 && row == lines.lastIndex) {
                        weight = 2.3f
                        lp.topMargin = topMargin
                    } else {
                        lp.topMargin = 0
                    }
                } else {
                    lp.topMargin = 0
                }

                // Replaces the default weight of 1 that the grid layout set just before calling
                // this method.
                layoutParams.rowSpec = GridLayout.spec(row, weight)
            }
        }
    }
    var focusView : VerticalFormNumView? = null
    var floatView : VerticalFormNumView? = null
    val borderWidth = 1.dp
    val topMargin = 12.dp

    /**
     * Returns true only when a clear icon consumed the touch; focusing a cell still returns false.
     */
    fun onTouchPosition(x: Float, y: Float): Boolean {
        if (floatView != null) {
            return false
        }
        if (checkIsClear(x, y)) {
            return true
        }
        if (checkIsItem(x, y)) {
            return false
        }
        return false
    }

    private fun checkIsItem(x: Float, y: Float): Boolean {
        for (i in 0 until verticalGridLayout.childCount) {
            val child = verticalGridLayout.getChildAt(i)
            if (child is VerticalFormNumView) {
                val grid = child.gridData
                // Only BLANK or WAIT cells can take focus, and the first hit in child order wins.
                if ((grid?.state == VerticalGridData.BLANK || grid?.state == VerticalGridData.WAIT) && isTouchPointInView(child, x, y)) {
                    focusView = child
                    showFloatView()
                    return true
                }
            }
        }
        return false
    }

    private fun checkIsClear(x: Float, y: Float): Boolean {
        for (i in 0 until verticalGridLayout.childCount) {
            val child = verticalGridLayout.getChildAt(i)
            if (child is VerticalFormNumView) {
                val clear = child.findViewById<ImageView>(R.id.image_clear)
                if (isTouchPointInView(clear, x, y)) {
                    clear.performClick()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Compares against the measured size from the view's on-screen origin, with inclusive edges,
     * so it matches the screen-based coordinates passed in.
     */
    private fun isTouchPointInView(view: View, x: Float, y: Float): Boolean {
        if (view.visibility != VISIBLE) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return x >= left && x <= right && y >= top && y <= bottom
    }

    private fun showFloatView() {
        val focusView = focusView ?: return
        val textView = focusView.findViewById<RelativeLayout>(R.id.container_num) ?: return
        floatView = VerticalFormNumView(context)
        // Zeroes the inner container's margins so the copy's box matches the focused cell's
        // container measured below.
        val lp = floatView?.findViewById<RelativeLayout>(R.id.container_num)?.layoutParams as RelativeLayout.LayoutParams?
        lp?.setMargins(0, 0, 0, 0)
        floatView!!.gridData = VerticalGridData().apply { state = VerticalGridData.BLANK }
        val width = textView.width
        val height = textView.height
        val layoutParams = FrameLayout.LayoutParams(width, height)

        val location = IntArray(2)
        textView.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        floatContainer.getLocationOnScreen(parentLocation)
        // Converts to floatContainer coordinates by subtracting the two screen origins, e.g. a
        // cell at screen x 240 inside a container at x 40 gives a left margin of 200.
        layoutParams.leftMargin = location[0] - parentLocation[0]
        layoutParams.topMargin = location[1] - parentLocation[1]
        floatContainer.addView(floatView, layoutParams)
        floatView!!.let {
            it.refresh()
            // Scaling is about the view's pivot, which is its centre unless changed, so the copy
            // grows around the cell it covers.
            it.scaleX = 1.3f
            it.scaleY = 1.3f
        }
    }

    private fun hideFloatView() {
        floatContainer.removeView(floatView)
        floatView = null
    }

    /**
     * Needed before any further touch is handled, because onTouchPosition returns early while
     * floatView is set.
     */
    fun clear() {
        focusView = null
        hideFloatView()
    }

    /**
     * Placed after borderWidth and topMargin so that both are initialised before the adapter first
     * reads them.
     */
    init {
        verticalGridLayout = VerticalGridLayout(context)
        // Clipping is disabled on both levels so that children can draw past their parent's
        // bounds, for example cells pulled out by negative margins.
        clipChildren = false
        addView(verticalGridLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        verticalGridLayout.clipChildren = false
        verticalGridLayout.adapter = generateAdapter()
        // Added after the grid so the float layer draws on top of it.
        addView(floatContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        ViewCompat.setElevation(this, 1f)
    }
}
