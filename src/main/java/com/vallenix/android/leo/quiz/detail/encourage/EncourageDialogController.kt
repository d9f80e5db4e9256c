/*
 * Shows feedback while a user answers quiz questions: a correct-answer animation and at most one
 * encouragement dialog at a time. onAnswerResult counts every answer and tracks a run of correct
 * ones. On a correct answer it plays the animation and advances when it ends; on a wrong answer it
 * advances at once. It may then open a dialog chosen from the answer count. showForQuiz resets
 * that count and opens a dialog chosen from the quiz status. Both go through showEncourageDialog,
 * which keeps the open dialog in encourageDialog.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.view.View
import com.vallenix.android.leo.R
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.quiz.model.QuizStatus
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.solar.common.base.BaseActivity

class EncourageDialogController(
    private val activity: BaseActivity,
    private val logByFrog: (eventName: String) -> Unit
) {
    /**
     * Currently shown dialog, or null. It is set back to null by dismiss() and by the dismiss
     * listener installed in showEncourageDialog.
     */
    private var encourageDialog: BaseEncourageDialog? = null

    /**
     * Counts right and wrong answers since construction or the last showForQuiz.
     * Encourage.fromCount uses it to decide whether a dialog is due.
     */
    private var encourageCount = 0

    /**
     * Looked up once at construction, so the activity's content view must already hold this view
     * when the controller is created.
     */
    private val correctAnimationView: MyLottieView = activity.findViewById(R.id.correctAnimationView)

    /**
     * Consecutive correct answers; right, right, wrong, right gives 1, 2, 0, 1. It selects which
     * correct animation plays, and showForQuiz does not reset it.
     */
    private var correctStreak = 0

    fun dismiss() {
        correctAnimationView.visibility = View.GONE
        encourageDialog?.dismiss()
        encourageDialog = null
    }

    /**
     * The count and streak change before anything plays, so the first correct answer plays
     * animation index 1, not 0. The dialog check runs right after starting the animation, without
     * waiting for it to end.
     */
    fun onAnswerResult(correct: Boolean, skipEncourage: Boolean, goToNext: () -> Unit) {
        encourageCount++
        correctStreak = if (correct) {
            correctStreak + 1
        } else {
            0
        }
        if (correct) {
            playCorrectAnimation(correctStreak, goToNext)
        } else {
            goToNext()
        }

        // Only the dialog is suppressed; counting, the streak and advancing have already happened.
        if (skipEncourage) {
            return
        }
        // A null result means this count earns no dialog.
        val encourage = Encourage.fromCount(encourageCount) ?: return
        showEncourageDialog(encourage)
    }

    /**
     * If showEncourageDialog keeps an already open dialog instead, this onDismiss is never
     * registered and so never called.
     */
    fun showForQuiz(quizDetailVO: QuizDetailVO, onDismiss: () -> Unit) {
        encourageCount = 0
        val quizStatus = QuizStatus.fromStr(quizDetailVO.quizStatus)
        showEncourageDialog(
            Encourage.fromQuizStatus(quizStatus),
            quizDetailVO.currentStar
        ) {
            onDismiss()
        }
    }

    /**
     * The previous listeners are removed first, so only this call's onEnd is attached when the
     * animation finishes.
     */
    private fun playCorrectAnimation(
        index: Int,
        onEnd: () -> Unit
    ) {
        val lottieRes = EncourageLottieFactory.getCorrectAnimation(index)
        correctAnimationView.setCacheComposition(false)
        correctAnimationView.setAnimation(lottieRes.jsonFilePath)
        correctAnimationView.setImageAssetsFolder(lottieRes.imagesFileDir)
        correctAnimationView.apply {
            removeAllAnimatorListeners()
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    onEnd()
                    correctAnimationView.visibility = View.GONE
                }
            })
        }
        correctAnimationView.visibility = View.VISIBLE
        correctAnimationView.playAnimation()
    }

    /**
     * Returns false and changes nothing when an open dialog's hasHigherPriorityThan is false for
     * the new encourage. Otherwise it replaces that dialog and returns true. index is -1 for
     * count-based dialogs; showForQuiz passes the star count.
     */
    private fun showEncourageDialog(
        encourage: Encourage,
        index: Int = -1,
        onDismiss: () -> Unit = {}
    ): Boolean {
        encourageDialog?.let {
            if (!it.hasHigherPriorityThan(encourage)) {
                return false
            }
        }
        encourageDialog?.dismiss()

        encourageDialog = activity.contextDelegate.showDialog(
            getDialogClass(encourage),
            BaseEncourageDialog.createArguments(encourage, index)
        )

        if (Encourage.isExerciseFinish(encourage)) { // 训练结束
            logByFrog("/event/ExerciseFinishDisplay")
        }
        encourageDialog?.setClickCallback(logByFrog)
        // Clearing the field lets the next call see no open dialog; the caller's onDismiss runs
        // after that.
        encourageDialog?.setDismissListener(DialogInterface.OnDismissListener {
            encourageDialog = null
            onDismiss()
        })
        return true
    }

    /**
     * This when has no else branch, so any new Encourage constant needs a branch here or the code
     * will not compile.
     */
    private fun getDialogClass(encourage: Encourage): Class<out BaseEncourageDialog> {
        return when (encourage) {
            Encourage.STATE_10, Encourage.ROUND_COMPLETE -> StageCompleteDialog::class.java
            Encourage.DAILY_CHALLENGE_COMPLETE, Encourage.DAILY_CHALLENGE_COMPLETE_UNLOCK -> DailyChallengeCompleteDialog::class.java
            Encourage.LEVEL_TEST_COMPLETE -> LevelTestCompleteDialog::class.java
            Encourage.CHALLENGE_FAILED,
            Encourage.CHALLENGE_PASSED,
            Encourage.CHALLENGE_NEXT_LEVEL_UNLOCKED -> ChallengeCompleteDialog::class.java
            Encourage.EXERCISE_COMPLETE -> CommonCompleteDialog::class.java
        }
    }
}
