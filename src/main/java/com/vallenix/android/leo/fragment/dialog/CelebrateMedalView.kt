/*
 * Shows an animated medal for an exercise result. init inflates the layout, builds two
 * fade-and-scale animation sets and gives the Lottie view a text delegate and a fixed-font
 * delegate. setMedalInfo maps the result's type to a Medal, loads the shared Lottie data with that
 * medal's image folder, and swaps the placeholder text for the formatted description. It also
 * registers a position callback that shifts the text layer by half its measured width.
 * startAnimation plays what setMedalInfo loaded, so it must be called after it, and both animation
 * sets are cancelled on detach.
 */
package com.vallenix.android.leo.fragment.dialog

import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.vallenix.android.leo.data.EncourageVO
import com.vallenix.android.leo.ui.ElasticInterpolator
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import kotlin.jvm.internal.Ref

class CelebrateMedalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FbRelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Medal entrance: grows from half size about its centre with an elastic curve over 1000 ms
     * while fading in over 500 ms, all after a 500 ms delay.
     */
    private var medalSet: AnimationSet? = null
    /**
     * Same fade and scale as medalSet, but delayed only 200 ms.
     */
    private var bannerSet: AnimationSet? = null
    private var textDelegate: TextDelegate? = null

    /**
     * Links the numeric type sent with a result to an image folder and a description format. The
     * ids are not in declaration order, so lookups go by id, never by ordinal.
     */
    enum class Medal (
        val id: Int,
        val imageFolder: String,
        private val description: String
    ) {
        FirstAllRight(0, "images_all_right", "%s"),
        AllRight(3, "images_all_right", "%s"),
        Record(1, "images_record", "%s"),
        /**
         * Only Forward's format has two placeholders; the others print just the first argument.
         */
        Forward(2, "images_forward", "%s，比上次快%s");

        /**
         * String.format ignores surplus arguments, so the one-placeholder medals drop param2. A
         * null argument is printed as the text null.
         */
        fun getDescription(param1: String?, param2: String?): String {
            return String.format(description, param1, param2)
        }

        companion object {
            /**
             * Scans all four values. An unknown id such as 4 returns null, and then setMedalInfo
             * does nothing.
             */
            fun findById(id: Int): Medal? {
                for (v in values()) {
                    if (v.id == id) {
                        return v
                    }
                }
                return null
            }
        }
    }

    override fun init(context: Context?, inflater: LayoutInflater, attrs: AttributeSet?) {
        super.init(context, inflater, attrs)
        inflater.inflate(R.layout.view_exercise_celebrate_medal_view, this, true)

        // false lets each child keep its own interpolator instead of sharing one from the set.
        medalSet = AnimationSet(false).apply {
            val scaleAnim = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                interpolator = ElasticInterpolator(0.8f)
                duration = 1000L
            }
            addAnimation(scaleAnim)

            val alphaAnim = AlphaAnimation(0f, 1f).apply {
                interpolator = AccelerateInterpolator()
                duration = 500L
            }
            addAnimation(alphaAnim)
            // Keeps the final full-size, opaque state once the set ends.
            fillAfter = true
            startOffset = 500L
        }

        bannerSet = AnimationSet(false).apply {
            val alphaAnim = AlphaAnimation(0f, 1f).apply {
                interpolator = AccelerateInterpolator()
                duration = 500L
            }
            addAnimation(alphaAnim)

            val scaleAnim = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                interpolator = ElasticInterpolator(0.8f)
                duration = 1000L
            }
            addAnimation(scaleAnim)
            startOffset = 200L
            fillAfter = true
        }

        // The delegate is bound to the same Lottie view it is set on, so setText in setMedalInfo
        // changes what that view draws.
        textDelegate = TextDelegate(findViewById<MyLottieView>(R.id.medal_lottie))
        findViewById<MyLottieView>(R.id.medal_lottie).setTextDelegate(textDelegate)
        // Every font family resolves to the default typeface, which is also the typeface
        // measureTextWidth measures with, so the centring offset matches the drawn text.
        findViewById<MyLottieView>(R.id.medal_lottie).setFontAssetDelegate(DefaultFontAssetDelegate())
    }

    fun setMedalInfo(encourage: EncourageVO) {
        val medal = Medal.findById(encourage.type)

        medal?.run {
            // All medals share one data.json and differ only in the image folder their layers
            // load.
            findViewById<MyLottieView>(R.id.medal_lottie).setImageAssetsFolder("lottie/exercise_celebrate/${imageFolder}")
            findViewById<MyLottieView>(R.id.medal_lottie).setAnimation("lottie/exercise_celebrate/data.json")

            val descriptionText = getDescription(encourage.time, encourage.timePromotion)
            // Width of the description at 32 dp, used for centring: a 300 px wide text ends up 150
            // px left of its anchor.
            val measuredWidth = measureTextWidth(descriptionText, ToastUtils.dpToPx(32).toFloat())

            val offsetX = Ref.FloatRef().apply { element = 0f }
            // The same string resource is both the placeholder text replaced here and the layer
            // name the KeyPath below targets.
            textDelegate?.setText(ResourceUtils.getString(R.string.fast_question_less_zero_than_last), descriptionText)
            findViewById<MyLottieView>(R.id.medal_lottie).addValueCallback(KeyPath(ResourceUtils.getString(R.string.fast_question_less_zero_than_last)), LottieProperty.TRANSFORM_POSITION, PositionValueCallback(offsetX, measuredWidth))
        }
    }

    fun startAnimation() {
        findViewById<MyLottieView>(R.id.medal_lottie).playAnimation()
    }

    /**
     * Stops both sets so they don't keep running after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        medalSet?.cancel()
        bannerSet?.cancel()
    }

    /**
     * getDesiredWidth gives the width of the text on one line, with no wrapping.
     */
    private fun measureTextWidth(text: String, textSize: Float): Float {
        val textPaint = TextPaint().apply {
            this.textSize = textSize
        }
        return StaticLayout.getDesiredWidth(text, textPaint)
    }

    // Moves the text layer left by half the measured text width
    private class PositionValueCallback(private val offsetX: Ref.FloatRef, private val width: Float): SimpleLottieValueCallback<PointF> {
        override fun getValue(frame: LottieFrameInfo<PointF>): PointF {
            return adjustPosition(frame)
        }

        /**
         * Takes the keyframe's start value as the anchor and moves it left by half the text width,
         * so anchor (540, 300) with width 200 gives (440, 300). On the first call, while offsetX
         * is still 0, it stores the anchor x over half the screen width; 540 on a 1080 px screen
         * gives 1.0.
         */
        fun adjustPosition(horizontalContentFrame: LottieFrameInfo<PointF>): PointF {
            val anchorPoint = horizontalContentFrame.startValue
            if (offsetX.element == 0f) {
                offsetX.element = anchorPoint.x * 2 / DeviceUtils.getScreenWidth()
            }
            return PointF(anchorPoint.x - width / 2, anchorPoint.y)
        }
    }

    private class DefaultFontAssetDelegate: FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.DEFAULT
        }
    }
}
