/*
 * A stepper widget that shows an integer between decrease and increase icons. Tapping an icon only
 * runs the matching callback. The caller changes the number by calling increaseNum or decreaseNum,
 * which clamp it to the bounds and redraw the text. init inflates the child layout, and
 * onFinishInflate then looks those children up and binds the clicks.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.vallenix.android.solarcommon.ui.container.FbLinearLayout
import com.odaclass.mathcheck.R

class IncreaseNumView : FbLinearLayout {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stays 0 when init gets no attributes, so stepping then leaves the number unchanged.
     */
    private var stepLength = 0
    private var minValue: Int = 0
    private var maxValue: Int = Int.MAX_VALUE
    /**
     * Takes minValue's value at construction, so it starts at 0.
     */
    private var currentNumber: Int = minValue
    var increaseEnabled = true
    var decreaseEnabled = true
    var onIncreaseClicked: () -> Unit = {}
    var onDecreaseClicked: () -> Unit = {}

    /**
     * Looked up on first access, which must come after the layout is inflated.
     */
    private val decrease: ImageView by lazy { findViewById<ImageView>(R.id.decrease) }
    private val increase: ImageView by lazy { findViewById<ImageView>(R.id.increase) }
    private val content: TextView by lazy { findViewById<TextView>(R.id.content) }

    override fun init(context: Context?, layoutInflater: LayoutInflater?, attrs: AttributeSet?) {
        super.init(context, layoutInflater, attrs)
        attrs?.let {
            // The step length is the first IncreaseNumView styleable attribute, defaulting to 1
            val typedArray = this.context.obtainStyledAttributes(it, R.styleable.IncreaseNumView, 0, 0)
            stepLength = typedArray.getInt(0, 1)
            typedArray.recycle()
        }

        // Attaches the children to this view so that the lazy findViewById lookups can find them.
        layoutInflater?.inflate(R.layout.view_select_num, this as ViewGroup, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        content.text = currentNumber.toString()
        // The click does not change the number. The callback must call decreaseNum for that to
        // happen.
        decrease.setOnClickListener { onDecreaseClicked() }
        increase.setOnClickListener { onIncreaseClicked() }
    }

    fun decreaseNum(): Int {
        if (decreaseEnabled) {
            // Example: from 2 with step 5 and min 0, this gives -3, which the next line clamps to
            // 0.
            currentNumber -= stepLength
            currentNumber = if (currentNumber < minValue) minValue else currentNumber
            content.text = currentNumber.toString()
        }
        // When decreasing is disabled, returns the unchanged number.
        return currentNumber
    }

    fun increaseNum(): Int {
        if (increaseEnabled) {
            currentNumber += stepLength
            currentNumber = if (currentNumber > maxValue) maxValue else currentNumber
            content.text = currentNumber.toString()
        }
        return currentNumber
    }

    fun setCurrentNum(currentNumber: Int) {
        // Unlike the step methods, this stores the value without clamping it to minValue or
        // maxValue.
        this.currentNumber = currentNumber
        content.text = this.currentNumber.toString()
    }

}
