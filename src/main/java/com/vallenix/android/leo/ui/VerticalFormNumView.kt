/*
 * Shows one cell of a vertical-form exercise: its number, optional divider lines above, below or
 * to the right, and marks for right or wrong input. Assigning gridData redraws at once, and every
 * layout pass redraws again, so the views follow the current VerticalGridData. refresh first sets
 * the three line views from the cell's line bitmask, then picks background, text, colour and
 * helper icons by the numeric state. The clear icon in one state edits the VerticalGridData object
 * itself, so any other holder of that object sees the cleared text and state.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.vallenix.android.solarcommon.ui.container.FbFrameLayout
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ToastUtils as DimenUtils
import com.odaclass.mathcheck.R

class VerticalFormNumView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FbFrameLayout(context, attrs, defStyleAttr) {

    // One dp converted to pixels when the view is created.
    val borderWidth: Int

    private val bgRight: Int
    private val bgWrong: Int
    // Left at 0, which setBackgroundColor treats as fully transparent.
    private var bgBlank: Int = 0

    private val colorRight: Int
    private val colorWrong: Int

    // Every assignment calls refresh; assigning null leaves the views as they last were, because
    // refresh returns early.
    var gridData: VerticalGridData? = null
        set(value) {
            field = value
            refresh()
        }

    init {
        bgRight = R.drawable.shape_vertical_num
        bgWrong = R.drawable.shape_vertical_num_wrong
        borderWidth = DimenUtils.dpToPx(1)
        colorRight = resources.getColor(R.color.text_content)
        colorWrong = Color.parseColor("#FA374B")

        // Inflated with no parent, so the root's XML layout params are dropped and MATCH_PARENT
        // params are given explicitly to addView.
        val containerView = LayoutInflater.from(context).run { inflate(R.layout.view_vertical_form_number, null) }
        addView(containerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Lets child views draw outside this view's bounds.
        setClipChildren(false)
    }

    fun refresh() {
        ApeLog.info(this, "${gridData?.status} ${gridData?.state} ${gridData?.text} ${gridData?.answer}")
        if(gridData == null) return
        renderLine()

        // A state not listed here updates only the lines and keeps the icons, background and text
        // from the previous refresh.
        when (gridData?.state) {
            5 -> {
                setViewsVisibility(
                    View.GONE,
                    findViewById<ImageView>(R.id.image_right),
                    findViewById<TextView>(R.id.text_answer),
                    findViewById<ImageView>(R.id.image_line_wrong)
                )
                // State 5 shows the text over a transparent background with every mark hidden.
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundColor(bgBlank)
                setContent(gridData?.text)
            }
            3 -> {
                setViewsVisibility(
                    View.GONE,
                    findViewById<ImageView>(R.id.image_right),
                    findViewById<TextView>(R.id.text_answer),
                    findViewById<ImageView>(R.id.image_line_wrong)
                )
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundResource(bgRight)
                setContent(gridData?.text)

                // Only state 3 wires the clear icon: tapping it empties the text, sets BLANK on
                // the shared data and redraws through the branch that BLANK selects.
                findViewById<ImageView>(R.id.image_clear).setOnClickListener {
                    gridData?.run {
                        text = ""
                        state = VerticalGridData.BLANK
                    }
                    refresh()
                }
            }
            0 -> {
                setViewsVisibility(
                    View.GONE,
                    findViewById<ImageView>(R.id.image_right),
                    findViewById<TextView>(R.id.text_answer),
                    findViewById<ImageView>(R.id.image_line_wrong)
                )
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundResource(bgRight)
                setContent(gridData?.text)
            }
            // State 1 shows the right mark beside the typed text and hides the answer and wrong
            // line.
            1 -> {
                setViewsVisibility(
                    View.GONE,
                    findViewById<TextView>(R.id.text_answer),
                    findViewById<ImageView>(R.id.image_line_wrong)
                )
                setViewsVisibility(View.VISIBLE, findViewById<ImageView>(R.id.image_right))
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundResource(bgRight)
                setContent(gridData?.text)
            }
            -1 -> {
                // A null flag counts as true, so the correct answer and the wrong line appear
                // unless the flag is explicitly false; then only the wrong line is shown.
                if (gridData?.showAnswerWhenWrong != false) {
                    setViewsVisibility(View.GONE, findViewById<ImageView>(R.id.image_right))
                    setViewsVisibility(
                        View.VISIBLE,
                        findViewById<TextView>(R.id.text_answer),
                        findViewById<ImageView>(R.id.image_line_wrong)
                    )
                    findViewById<TextView>(R.id.text_answer).run {
                        text = gridData?.answer
                    }
                } else {
                    setViewsVisibility(
                        View.GONE,
                        findViewById<TextView>(R.id.text_answer),
                        findViewById<ImageView>(R.id.image_right)
                    )
                    setViewsVisibility(View.VISIBLE, findViewById<ImageView>(R.id.image_line_wrong))
                }
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundResource(bgWrong)
                setContent(gridData?.text)
            }
            4 -> {
                setViewsVisibility(
                    View.GONE,
                    findViewById<ImageView>(R.id.image_right),
                    findViewById<TextView>(R.id.text_answer),
                    findViewById<ImageView>(R.id.image_line_wrong)
                )
                findViewById<RelativeLayout>(R.id.container_num).setBackgroundResource(bgWrong)
                // State 4 shows the expected answer itself in colorWrong instead of the typed
                // text.
                setContent(gridData?.answer, colorWrong)
            }
        }
    }

    // The colour defaults to the normal text colour, and only state 4 passes colorWrong.
    private fun setContent(content: String?, color: Int = colorRight) {
        findViewById<LeoAutoResizeTextView>(R.id.text_content).run {
            text = content
        }
        findViewById<LeoAutoResizeTextView>(R.id.text_content).setTextColor(color)
    }

    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    // 线的方向位：1 上，2 下，4 右
    private fun renderLine() {
        setLineVisible(1, findViewById<View>(R.id.line_top))
        setLineVisible(2, findViewById<View>(R.id.line_bottom))
        setLineVisible(4, findViewById<VerticalDivisorView>(R.id.line_right))
    }

    private fun setLineVisible(direction: Int, lineView: View) {
        // Each direction bit is checked on its own; a true result shows that line, while false or
        // a null gridData hides it.
        if (gridData?.hasLineInDirection(direction) == true) {
            setViewsVisibility(View.VISIBLE, lineView)
        } else {
            setViewsVisibility(View.GONE, lineView)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-applies the state after every layout, so the views catch up even when fields of
        // gridData were changed in place rather than through the setter.
        refresh()
    }
}
