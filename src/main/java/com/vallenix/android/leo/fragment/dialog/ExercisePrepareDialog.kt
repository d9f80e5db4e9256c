/*
 * Plays a two-stage animation in a dialog that cannot be cancelled and has a transparent status
 * bar, starting as soon as the dialog is created. The ready image pops in first. When the ready
 * stage ends, that image is hidden and, after a 500 ms delay, the go image animates in. An
 * optional animationListener is told when the ready stage starts and when the go stage ends, so
 * callers can treat the whole sequence as one animation.
 */
package com.vallenix.android.leo.fragment.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

class ExercisePrepareDialog : BaseDialogFragment() {
    private var readyImage: ImageView? = null
    private var goImage: ImageView? = null

    /**
     * Must be assigned before the dialog is created to receive the start callback. It is read at
     * each callback, and a null value simply skips notification.
     */
    var animationListener: Animator.AnimatorListener? = null

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, themeStyle)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        dialog.setContentView(LayoutInflater.from(activity).inflate(layoutId, null))
        dialog.setCancelable(false)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        playAnimations(dialog)
    }

    private fun playAnimations(dialog: Dialog?) {
        readyImage = dialog?.findViewById(R.id.iv_ready)
        goImage = dialog?.findViewById(R.id.iv_go)
        readyImage?.visibility = View.VISIBLE
        // Ready stage: alpha goes from 0.3 to 1 while both scales go from 1 to 2 and back to 1,
        // all within 400 ms, so the image swells to double size and settles.
        val readyAlpha = ObjectAnimator.ofFloat(
            readyImage, View.ALPHA, 0.3f, 1f
        )
        val readyScaleX = ObjectAnimator.ofFloat(
            readyImage, View.SCALE_X, 1f, 2f, 1f
        )
        val readyScaleY = ObjectAnimator.ofFloat(
            readyImage, View.SCALE_Y, 1f, 2f, 1f
        )
        val readyAnimatorSet = AnimatorSet()
        readyAnimatorSet.playTogether(readyAlpha, readyScaleX, readyScaleY)
        readyAnimatorSet.duration = 400
        readyAnimatorSet.interpolator = AccelerateDecelerateInterpolator()
        // Go stage: alpha goes from 0.1 to 1 while both scales shrink from 1 to 0.3 over 400 ms.
        // The overshoot interpolator carries the scale briefly past 0.3 before it settles.
        val goAlpha = ObjectAnimator.ofFloat(
            goImage, View.ALPHA, 0.1f, 1f
        )
        val goScaleX = ObjectAnimator.ofFloat(
            goImage, View.SCALE_X, 1f, 0.3f
        )
        val goScaleY = ObjectAnimator.ofFloat(
            goImage, View.SCALE_Y, 1f, 0.3f
        )
        val goAnimatorSet = AnimatorSet()
        goAnimatorSet.playTogether(goAlpha, goScaleX, goScaleY)
        goAnimatorSet.duration = 400
        goAnimatorSet.interpolator = OvershootInterpolator()
        readyAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The go stage is posted through LeoRuntime to start 500 ms after the ready stage
                // ends. The ready image is hidden at once, leaving a short pause before the go
                // stage begins.
                LeoRuntime.getInstance().postToWorkerDelayed(
                    Runnable { goAnimatorSet.start() },
                    500L
                )
                readyImage?.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                if (animationListener != null)
                    animationListener!!.onAnimationStart(animation)
            }
        })
        goAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (animationListener != null) animationListener!!.onAnimationEnd(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                // The go image is made visible at the moment its stage starts, not when the dialog
                // opens.
                goImage?.visibility = View.VISIBLE
            }
        })
        readyAnimatorSet.start()
    }

    private val themeStyle: Int
        get() = R.style.Theme_Dialog
    private val layoutId: Int
        get() = R.layout.dialog_exercise_prepare
}
