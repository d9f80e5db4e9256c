/*
 * Shows the daily-challenge completion encouragement with its own layout, following the same steps
 * as the common complete dialog. The star count picks one of three star images, and the
 * description and Lottie animation come from the Encourage. The continue button shows only when a
 * confirm is configured, and the share button is added only for a three-star result.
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

class DailyChallengeCompleteDialog : BaseEncourageDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_quiz_daily_challenge_complete_encourage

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
            // Sized to the stored screen height so the animation fills the dialog vertically.
            layoutParams.height =
                AppDataSource.getInstance().prefs.screenHeight
            setAnimation(encourage.lottieRes.jsonFilePath)
            imageAssetsFolder = encourage.lottieRes.imagesFileDir
            playAnimation()
        }

        dialog.findViewById<PressableTextView>(R.id.continueBtn).apply {
            // If this stays hidden, the base class's 3-second timer is what closes the popup.
            visibility = if (encourage.showConfirm) View.VISIBLE else View.GONE
            setOnClickListener {
                // Reports the continue event before dismissing, in the same order as the other
                // encourage dialogs.
                getClickCallback()?.invoke("/click/ExerciseFinish/ContinueClick")
                dismissAllowingStateLoss()
            }
        }

        // Only a full three-star result earns the share button; for example, 1 or 2 stars keeps
        // continue alone.
        if (getStarCount() >= 3) {
            stylePairButtons(
                dialog.findViewById<TextView>(R.id.shareBtn),
                dialog.findViewById<PressableTextView>(R.id.continueBtn),
            )
        }
    }
}
