/*
 * Renders one grid cell of a vertical exercise from VerticalGridData. The constructor inflates
 * view_vertical_result into the frame. After that, every assignment to gridData and every layout
 * pass calls refresh, which redraws the cell from the stored data. refresh shows lines by
 * direction, sets text, padding, colour and background by state, and swaps the text for an image
 * when the data has a bitmap.
 */
package com.vallenix.android.leo.provider

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.vallenix.android.leo.ui.VerticalDivisorView
import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.solarcommon.ui.container.FbFrameLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class VerticalResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FbFrameLayout(context, attrs, defStyleAttr) {
    private var gridDataValue: VerticalGridData? = null
    val borderWidth = ToastUtils.dpToPx(1)
    var bgAnswer: Int = R.drawable.shape_vertical_exercise_error_answer_bg_white
    private val colorRight = resources.getColor(R.color.text_content)
    private val colorWrong: Int = Color.parseColor("#FA374B")
    /**
     * Never reassigned in this class; it is used as the plain background colour for state 5.
     */
    private var bgBlank = 0
    val rightIcon: ImageView
    val wrongIcon: ImageView

    var gridData: VerticalGridData?
        get() = gridDataValue
        set(value) {
            gridDataValue = value
            refresh()
        }

    init {
        // Inflated with no parent, so the root's XML layout params are dropped and WRAP_CONTENT
        // params are supplied when adding it.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_vertical_result, null)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rightIcon = contentView.findViewById(R.id.image_right)
        wrongIcon = contentView.findViewById(R.id.image_wrong)
        addView(contentView, layoutParams)
    }

    fun refresh() {
        // With no data, refresh returns early, so setting gridData to null leaves the previous
        // content on screen.
        this.gridData ?: return
        renderLine()
        setContent(this.gridData?.text)
        setMargin()
        // State -1 gets colorWrong, while 1 and any other value get colorRight, overriding the
        // colour setContent just applied.
        when (this.gridData?.state) {
            1 -> findViewById<TextView>(R.id.text_content).setTextColor(colorRight)
            -1 -> findViewById<TextView>(R.id.text_content).setTextColor(colorWrong)
            else -> findViewById<TextView>(R.id.text_content).setTextColor(colorRight)
        }
        // Only state 5 swaps the bgAnswer drawable for the plain bgBlank colour.
        if (this.gridData?.state == 5) {
            findViewById<TextView>(R.id.text_content).setBackgroundColor(bgBlank)
        } else {
            findViewById<TextView>(R.id.text_content).setBackgroundResource(bgAnswer)
        }

        // Only one of text and image is shown: a non-null bitmap hides text_content and displays
        // the bitmap instead.
        if (this.gridData?.bitmap == null) {
            findViewById<TextView>(R.id.text_content).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_content).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.text_content).visibility = View.GONE
            findViewById<ImageView>(R.id.image_content).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_content).setImageBitmap(this.gridData?.bitmap)
        }
    }


    private fun setContent(content: String?, color: Int = colorRight) {
        findViewById<TextView>(R.id.text_content).text = content
        findViewById<TextView>(R.id.text_content).setTextColor(color)
    }

    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        for (view in views) view.visibility = visibility
    }

    private fun setMargin() {
        // Direction 1 adds ToastUtils.dpToPx(5) top padding unless state is 5, and direction 2
        // adds it at the bottom; for example, state 5 with both lines gives top 0 and bottom
        // dpToPx(5).
        val top = if (this.gridData?.hasLineInDirection(1) == true && this.gridData?.state != 5) ToastUtils.dpToPx(5) else 0
        val bottom = if (this.gridData?.hasLineInDirection(2) == true) ToastUtils.dpToPx(5) else 0
        findViewById<FrameLayout>(R.id.container_num).setPadding(0, top, 0, bottom)
    }

    /**
     * Direction 1 maps to line_top, 2 to line_bottom and 4 to line_right.
     */
    private fun renderLine() {
        setLineVisible(1, findViewById(R.id.line_top))
        setLineVisible(2, findViewById(R.id.line_bottom))
        setLineVisible(4, findViewById<VerticalDivisorView>(R.id.line_right))
    }

    private fun setLineVisible(line: Int, view: View) {
        // Lines the data lacks become GONE rather than INVISIBLE, so they take no space.
        setViewsVisibility(if (this.gridData?.hasLineInDirection(line) == true) View.VISIBLE else View.GONE, view)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        refresh()
    }
}
