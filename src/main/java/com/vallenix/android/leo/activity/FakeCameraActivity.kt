/*
 * Shows a guide screen with a looping ripple and a looping finger animation that point toward the
 * camera. onCreate makes the status bar transparent and starts both animations, onResume logs a
 * display event each time, and onDestroy cancels the ripple animator. Tapping the target logs a
 * click, turns off the home query tip, opens the camera guide and closes this screen.
 */
package com.vallenix.android.leo.activity

import android.animation.ValueAnimator
import android.os.Bundle
import butterknife.BindView
import butterknife.OnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.ui.ToCameraRippleView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.Navigator
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

@Route(path = "/eagle/fakeCamera")
class FakeCameraActivity : LeoBaseActivity() {

    override fun getFrogPage(): String = "termCheckGuidancePage"

    override fun getLayoutId(): Int  = R.layout.activity_fake_camera

    @BindView(R.id.to_camera_ripple)
    lateinit var toCameraRipple: ToCameraRippleView

    @BindView(R.id.image_query_tip)
    lateinit var imageQueryTip: MyLottieView

    /**
     * Kept so onDestroy can cancel the infinite animation.
     */
    private var rippleAnimator:ValueAnimator?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(this,window.decorView,true)

        startAnimations()
    }

    private fun startAnimations() {
        // The ripple phase runs from 0.9 to 1.8 over 2.5 s and restarts forever after a 0.9 s
        // initial delay; each frame passes the value to the view.
        rippleAnimator = ValueAnimator.ofFloat( 0.9f,1.8f).apply {
            duration = 2500L
            repeatMode = ValueAnimator.RESTART
            startDelay = 900L
            repeatCount = ValueAnimator.INFINITE
        }
        toCameraRipple.setInitRippleRadius(ToastUtils.dpToPx(100))
        rippleAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val phase = animation.animatedValue as Float
                toCameraRipple.setPhase(phase)
            }
        })
        rippleAnimator?.start()

        // The finger animation takes its images from this assets folder and loops forever.
        imageQueryTip.setImageAssetsFolder("lottie/guide_finger/images")
        imageQueryTip.setAnimation("lottie/guide_finger/finger.json")
        imageQueryTip.repeatCount = ValueAnimator.INFINITE
        imageQueryTip.playAnimation()
    }

    @OnClick(R.id.to_camera_click_container)
    fun onCameraClick(){
        logger.logClick(frogPage,"check")
        // The home query tip flag is cleared before navigating, and finish() removes this guide
        // from the back stack.
        PrefStore.getInstance().setHomeQueryTipShow(false)
        Navigator.openCameraGuide(this, PageFrom.FAKE_CAMERA)

        finish()
    }
    override fun onResume() {
        super.onResume()
        logger.logEvent(frogPage, "display")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the infinite ripple so it stops running once the activity is destroyed.
        rippleAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }
}
