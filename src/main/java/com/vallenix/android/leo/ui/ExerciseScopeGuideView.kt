/*
 * Plays a guide overlay in which a hand image slides onto a scope area, presses it and releases it
 * with a ripple while a separately supplied view pulses. setPosition places the scope and hand,
 * setScaleView supplies the pulsing view, and startAnim builds one AnimatorSet on its first call
 * and replays it afterwards. The view shows itself when the set starts, and when it ends it resets
 * all scales and hides. Cancelling also triggers that end reset.
 */
package com.vallenix.android.leo.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.ui.container.FbFrameLayout
import com.vallenix.android.solarcommon.util.ToastUtils as DisplayUtils
import com.odaclass.mathcheck.R

class ExerciseScopeGuideView : FbFrameLayout {
    private var scaleView: View? = null
    /**
     * Built lazily by startAnim and then reused, so the positions measured on the first build stay
     * fixed for later runs.
     */
    private var guideAnimSet: AnimatorSet? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    override fun init(context: Context?, inflater: LayoutInflater?, attrs: AttributeSet?) {
        super.init(context, inflater, attrs)
        // Attaches the layout's views to this view, which the findViewById helpers below depend
        // on.
        inflater?.inflate(layoutId, this, true)
    }

    fun setPosition(width: Int, topMargin: Int) {
        // The cast requires the scope view to be laid out inside a RelativeLayout; width and top
        // are set in pixels.
        val lp = scopeView().layoutParams as RelativeLayout.LayoutParams
        var fixedTop = topMargin
        // Below API 21 the given top includes the status bar height
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            fixedTop = topMargin - ScreenUtils.getStatusBarHeight(context)
        }
        lp.width = width
        lp.topMargin = fixedTop
        scopeView().layoutParams = lp
        val handLayoutParams = handView().layoutParams as RelativeLayout.LayoutParams
        // The hand sits dpToPx(20) below the scope's top, and its slide ends there because the Y
        // translation runs to 0.
        handLayoutParams.topMargin = fixedTop + DisplayUtils.dpToPx(20)
        handView().layoutParams = handLayoutParams
    }

    fun setScaleView(view: View) {
        // Must be called before the first startAnim, because the animators dereference scaleView
        // with !! and throw if it is null.
        this.scaleView = view
    }

    private fun scopeView() = findViewById<RelativeLayout>(R.id.view_scope)

    private fun handView() = findViewById<ImageView>(R.id.image_hand)

    private fun rippleView() = findViewById<ImageView>(R.id.image_ripple)

    fun startAnim() {
        if (isAnimatorRunning(guideAnimSet)) {
            return
        }
        // A set built earlier is replayed unchanged, so later setPosition calls or size changes do
        // not change its start and end values.
        guideAnimSet?.let {
            it.start()
            return
        }
        // The hand starts shifted right by this view's own width, so the view should already be
        // laid out; before layout the width is 0.
        val handX = width
        val handY = DisplayUtils.dpToPx(54)
        val screenWidth = DeviceUtils.getScreenWidth()
        // Puts the hand 51dp plus 10dp left of the scope's right edge, assuming the scope is
        // horizontally centred. Example: a 1080px screen and an 880px scope leave a 100px gap on
        // each side; if dpToPx(51)=153 and dpToPx(10)=30, endX = 1080 - 253 - 30 = 797.
        val endX = screenWidth -
                (DisplayUtils.dpToPx(51) + (screenWidth - scopeView().layoutParams.width) / 2) -
                DisplayUtils.dpToPx(10)

        // Slides the hand from (width, 54dp) to (endX, 0) over 300 ms; the explicit start values
        // reset the translation on every replay.
        val handXYAnim = ObjectAnimator.ofPropertyValuesHolder(
            handView(),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, handX.toFloat(), endX.toFloat()),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, handY.toFloat(), 0f)
        ).setDuration(300)
        val handScaleDownAnim = ObjectAnimator.ofPropertyValuesHolder(
            handView(),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f)
        ).setDuration(300)

        val handScaleUpAnim = ObjectAnimator.ofPropertyValuesHolder(
            handView(),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f)
        ).setDuration(300)
        val rippleScaleAnim = ObjectAnimator.ofPropertyValuesHolder(
            rippleView(),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.1f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.1f, 1f)
        ).setDuration(500)
        val rippleAlphaAnim =
            ObjectAnimator.ofFloat(rippleView(), View.ALPHA, 1f, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 300
            }
        val viewScaleAnim = ObjectAnimator.ofPropertyValuesHolder(
            scaleView!!,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 100
        }
        val viewScaleBackAnim = ObjectAnimator.ofPropertyValuesHolder(
            scaleView!!,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f, 1f)
        ).apply {
            interpolator = ElasticInterpolator(0.25f)
            duration = 500
        }
        // Spring the scaled view back once it has grown
        viewScaleAnim.addListener(object : AnimatorListenerAdapter() {
            // viewScaleBackAnim is started here and is not part of guideAnimSet, so it runs from
            // 100 ms into the release to 100 ms into the ripple fade, and cancelAnim does not
            // cancel it.
            override fun onAnimationEnd(animation: Animator?) {
                viewScaleBackAnim.start()
            }
        })
        // The set lasts as long as its longest child, the 500 ms ripple, before rippleAlphaAnim
        // starts. The whole sequence takes 300+300+500+300 = 1400 ms.
        val releaseAnimSet = AnimatorSet().apply {
            playTogether(handScaleUpAnim, rippleScaleAnim, viewScaleAnim)
        }

        guideAnimSet = AnimatorSet()
        guideAnimSet!!.apply {
            playSequentially(handXYAnim, handScaleDownAnim, releaseAnimSet, rippleAlphaAnim)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // This sets the guide view's own visibility, because the listener has no such
                    // property.
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // A scale of 0 keeps the ripple hidden between runs; the next run starts it
                    // again at 0.1.
                    rippleView().scaleX = 0f
                    rippleView().scaleY = 0f
                    rippleView().alpha = 1f
                    handView().scaleX = 1f
                    handView().scaleY = 1f
                    scaleView!!.scaleX = 1f
                    scaleView!!.scaleY = 1f
                    visibility = View.INVISIBLE
                }
            })
        }
        guideAnimSet!!.start()
    }

    fun cancelAnim() {
        if (isAnimatorRunning(guideAnimSet)) {
            guideAnimSet!!.cancel()
        }
    }

    /**
     * The parameter shadows the field, and null counts as not running.
     */
    private fun isAnimatorRunning(guideAnimSet: Animator?): Boolean {
        return guideAnimSet != null && guideAnimSet.isRunning
    }

    private val layoutId: Int
        get() = R.layout.view_exercise_scope_guide
}
