/*
 * Shows the challenge-complete encouragement. It sets the description image, plays the Encourage's
 * Lottie animation at the stored screen height, and shows the continue button only when a confirm
 * is configured. For CHALLENGE_PASSED and CHALLENGE_NEXT_LEVEL_UNLOCKED it also adds a share
 * button beside continue through stylePairButtons.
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

class ChallengeCompleteDialog : BaseEncourageDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_quiz_challenge_complete_encourage

    override fun onDialogCreated(dialog: Dialog) {
        // Calling super first schedules the base auto-dismiss before the views are filled.
        super.onDialogCreated(dialog)

        dialog.findViewById<ImageView>(R.id.descView).setImageResource(encourage.desc)

        dialog.findViewById<MyLottieView>(R.id.animContainerView).apply {
            layoutParams.height =
                AppDataSource.getInstance().prefs.screenHeight
            setAnimation(encourage.lottieRes.jsonFilePath)
            imageAssetsFolder = encourage.lottieRes.imagesFileDir
            playAnimation()
        }

        dialog.findViewById<PressableTextView>(R.id.continueBtn).apply {
            // When hidden, the base class auto-dismisses after 3 seconds instead.
            visibility = if (encourage.showConfirm) View.VISIBLE else View.GONE
            setOnClickListener {
                // The click event is reported before dismissal, while the callback is still
                // reachable.
                getClickCallback()?.invoke("/click/ExerciseFinish/ContinueClick")
                dismissAllowingStateLoss()
            }
        }

        // Only these two Encourage values get a share button; every other challenge result shows
        // continue alone.
        if (encourage == Encourage.CHALLENGE_PASSED || encourage == Encourage.CHALLENGE_NEXT_LEVEL_UNLOCKED) {
            stylePairButtons(
                dialog.findViewById<TextView>(R.id.shareBtn),
                dialog.findViewById<PressableTextView>(R.id.continueBtn),
            )
        }
    }
}
