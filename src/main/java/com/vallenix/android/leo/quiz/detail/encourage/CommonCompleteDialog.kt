/*
 * Shows the common quiz-complete encouragement. A star image is picked from the star count, then
 * the description image and the Encourage's Lottie animation are set, with the animation at full
 * screen height. The continue button appears only when a confirm is configured. A share button is
 * paired with continue only for a three-star result.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.solar.common.cache.AppDataSource
import com.odaclass.mathcheck.R
import com.elmedor.android.common.widget.pressable.PressableTextView

class CommonCompleteDialog : BaseEncourageDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_quiz_common_complete_encourage

    override fun onDialogCreated(dialog: Dialog) {
        super.onDialogCreated(dialog)

        dialog.findViewById<ImageView>(R.id.starView).setImageResource(
            when (getStarCount()) {
                1 -> R.mipmap.quiz_finish_star_1
                2 -> R.mipmap.quiz_finish_star_2
                3 -> R.mipmap.quiz_finish_star_3
                else -> 0
            }
        )
        dialog.findViewById<ImageView>(R.id.descView).setImageResource(encourage.desc)

        dialog.findViewById<MyLottieView>(R.id.animContainerView).apply {
            // The animation height is taken from the stored screen height, not from the dialog's
            // measured size.
            layoutParams.height =
                AppDataSource.getInstance().prefs.screenHeight
            setAnimation(encourage.lottieRes.jsonFilePath)
            imageAssetsFolder = encourage.lottieRes.imagesFileDir
            playAnimation()
        }

        dialog.findViewById<PressableTextView>(R.id.continueBtn).apply {
            // With no confirm button, closing relies on the base class's 3-second timer.
            visibility = if (encourage.showConfirm) View.VISIBLE else View.GONE
            setOnClickListener {
                getClickCallback()?.invoke("/click/ExerciseFinish/ContinueClick")
                dismissAllowingStateLoss()
            }
        }

        // For example, 3 stars shows share and continue side by side, while 2 stars shows only
        // continue in its default style.
        if (getStarCount() >= 3) {
            stylePairButtons(
                dialog.findViewById<TextView>(R.id.shareBtn),
                dialog.findViewById<PressableTextView>(R.id.continueBtn),
            )
        }
    }
}
