package com.vallenix.android.leo.quiz.detail.item

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.ui.GuideLayout
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import kotlin.math.abs

/**
 * Shows the guide once the script container has been laid out and its width and height are real.
 */
class GuideLayoutChangeListener(
    val oralQuestionItem: OralQuestionItem,
    private val stub: ViewStub,
    val onHide: () -> Unit
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregisters first, so later layout passes do not inflate the stub again, which would
        // throw.
        v.removeOnLayoutChangeListener(this)
        val guideView = stub.inflate()
        val layout = guideView.findViewById<GuideLayout>(R.id.guideContainer)
        layout.findViewById<ImageView>(R.id.guideBg).setImageResource(R.mipmap.quiz_oral_guide_bg)
        layout.findViewById<ImageView>(R.id.guideBg).run {
            layoutParams = layoutParams.apply {
                height = oralQuestionItem.itemView.height
                width = oralQuestionItem.itemView.width
            }
        }

        oralQuestionItem.animation =
            ResourceUtils.getDrawable2(R.drawable.exercise_guide_anim) as AnimationDrawable

        val guideImage = layout.findViewById<SimpleDraweeView>(R.id.guideImage)
        val params = guideImage.layoutParams as ViewGroup.MarginLayoutParams

        val scriptContainer =
            oralQuestionItem.itemView.findViewById<FrameLayout>(R.id.oralScriptContainer)
        val containerWidth = scriptContainer.width
        val containerHeight = scriptContainer.height

        // Uses the same aspect-fit and vertical-centering rules as
        // OralQuestionItem.setRetryAction.
        if (containerWidth.toFloat() / containerHeight > OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO) {
            params.width = (containerHeight * OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO).toInt()
            params.height = containerHeight
        } else {
            params.width = containerWidth
            params.height = (containerWidth / OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO).toInt()
            params.bottomMargin += abs(containerHeight - params.height) / 2
        }

        guideImage.layoutParams = params
        guideImage.background = oralQuestionItem.animation

        oralQuestionItem.animation?.start()
        // A click stops the animation, hides the overlay and runs onHide.
        layout.setOnClickListener(GuideDismissListener(layout, this))
        // Persists that the oral guide has been shown.
        PrefStore.getInstance().isQuizOralGuideShown = true
    }
}
