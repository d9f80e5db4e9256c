/*
 * Waits for a quiz item's first layout, then inflates that item's guide from a ViewStub and sizes
 * it from the item's measured size. The oral guide is used when the holder is an OralQuestionItem;
 * otherwise the formula guide is used. Either guide records in PrefStore that it has been shown as
 * soon as it appears, not when it is dismissed. Tapping the guide installs a click listener that
 * hides it and calls action.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.ui.GuideLayout
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import kotlin.math.abs

/**
 * Shows the one-time guide of a quiz item once the item has been laid out and its width and height
 * are real: the oral guide for an OralQuestionItem, the formula guide otherwise.
 */
class GuideLayoutChangeListener(
    private val holder: QuizItemHolder,
    private val stub: ViewStub,
    val action: () -> Unit,
): View.OnLayoutChangeListener {

    /**
     * The oral item whose guide this is; only valid for the oral guide.
     */
    val oralQuestionItem: OralQuestionItem
        get() = holder as OralQuestionItem

    /**
     * Returns the same lambda as action, so both names refer to one callback.
     */
    val onHide: () -> Unit
        get() = action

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
        // The listener removes itself first, so the guide is inflated only once. A ViewStub can be
        // inflated a single time, and later layout passes would otherwise inflate it again.
        v.removeOnLayoutChangeListener(this)
        // The smart cast lets the oral branch use the holder's oral-specific members.
        if (holder is OralQuestionItem) {
            showOralGuide(holder)
        } else {
            showFormulaGuide()
        }
    }

    private fun showFormulaGuide() {
        val guide = stub.inflate()
        val container = guide.findViewById<View>(R.id.guideContainer) as GuideLayout
        container.apply {
            findViewById<ImageView>(R.id.guideBg).apply {
                setImageResource(R.mipmap.quiz_formula_guide_bg)
                val rootLayoutParams = layoutParams
                // The background covers exactly the item's measured area, which is only known
                // after layout.
                rootLayoutParams.height = holder.itemView.height
                rootLayoutParams.width = holder.itemView.width
                layoutParams = rootLayoutParams
            }
            findViewById<SimpleDraweeView>(R.id.guideImage).apply {
                val rootLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // The image's size and margins scale from a 750 by 1206 reference item. An item of
                // 1500 by 2412 gives width 688, height 1094, bottom margin 284 and left margin
                // 748. Each value multiplies before dividing, so integer truncation happens only
                // once.
                rootLayoutParams.width = holder.itemView.width * 344 / 750
                rootLayoutParams.height = holder.itemView.height * 547 / 1206
                rootLayoutParams.bottomMargin = holder.itemView.height * 142 / 1206
                rootLayoutParams.leftMargin = holder.itemView.width * 374 / 750
                layoutParams = rootLayoutParams
                // Loads an animated image from a res URI in this app's package and starts it
                // automatically once loaded.
                controller = Fresco.newDraweeControllerBuilder().setUri("res://" + LeoApplication.getInstance().packageName + "/2131689529")
                    .setAutoPlayAnimations(true).build()
            }
            setOnClickListener(GuideDismissClickListener(this, this@GuideLayoutChangeListener))
        }
        PrefStore.getInstance().setQuizFormulaGuideShown(true)
    }

    private fun showOralGuide(oralQuestionItem: OralQuestionItem) {
        val guideView = stub.inflate()
        val layout = guideView.findViewById<GuideLayout>(R.id.guideContainer)
        layout.findViewById<ImageView>(R.id.guideBg).setImageResource(R.mipmap.quiz_oral_guide_bg)
        layout.findViewById<ImageView>(R.id.guideBg).run {
            layoutParams = layoutParams.apply {
                height = oralQuestionItem.itemView.height
                width = oralQuestionItem.itemView.width
            }
        }

        // The drawable is kept on the item and also set as the guide image's background, so the
        // start below animates what the user sees.
        oralQuestionItem.animation =
            ResourceUtils.getDrawable(R.drawable.exercise_guide_anim) as AnimationDrawable

        val guideImage = layout.findViewById<SimpleDraweeView>(R.id.guideImage)
        val params = guideImage.layoutParams as ViewGroup.MarginLayoutParams

        val scriptContainer =
            oralQuestionItem.itemView.findViewById<FrameLayout>(R.id.oralScriptContainer)
        val containerWidth = scriptContainer.width
        val containerHeight = scriptContainer.height

        // The image is fitted inside the script container while keeping the guide aspect ratio.
        // With a ratio of 2, an 800 by 300 container (2.67) takes this branch, giving 600 by 300.
        // A 400 by 300 container (1.33) gives 400 by 200, and the bottom margin grows by 50 to
        // centre the image vertically.
        if (containerWidth.toFloat() / containerHeight > OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO) {
            params.width = (containerHeight * OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO).toInt()
            params.height = containerHeight
        } else {
            params.width = containerWidth
            params.height = (containerWidth / OralQuestionItem.GUIDE_IMAGE_ASPECT_RATIO).toInt()
            // The added margin centres the shorter image; in this branch its height never exceeds
            // the container's.
            params.bottomMargin += abs(containerHeight - params.height) / 2
        }

        guideImage.layoutParams = params
        guideImage.background = oralQuestionItem.animation

        oralQuestionItem.animation?.start()
        layout.setOnClickListener(GuideDismissListener(layout, this))
        // The flag is stored when the guide is shown, so the guide will not appear again even if
        // it is never tapped.
        PrefStore.getInstance().isQuizOralGuideShown = true
    }
}
