/*
 * Runs one quiz session screen. onCreate looks up a QuizDetailVO by the Uri extra and finishes at
 * once if it has no questions; otherwise it creates the sound player, the encourage controller and
 * the question switcher, then hands the quiz to the presenter. The presenter drives the screen
 * through the QuizDetailContract.View methods: questions, index, countdown, loading and error
 * states, submission errors and the final result. Question items report back through
 * QuizItemDelegate, which forwards answers and logs to the presenter and adds or removes
 * ScriptBoard overlays on the window. The helpers are nullable and only used through safe calls,
 * so they are no-ops after an early finish, and onDestroy releases them.
 */
package com.vallenix.android.leo.quiz.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.fragment.dialog.ExercisePrepareDialog
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.MVPBaseActivity
import com.vallenix.android.leo.quiz.detail.encourage.EncourageDialogController
import com.vallenix.android.leo.quiz.detail.helper.QuizQuitConfirmDialog
import com.vallenix.android.leo.quiz.detail.helper.QuestionViewSwitcher
import com.vallenix.android.leo.quiz.detail.helper.QuestionSoundType
import com.vallenix.android.leo.quiz.detail.helper.QuizSubmitFailDialog
import com.vallenix.android.leo.quiz.detail.helper.MissionBgmPlayer
import com.vallenix.android.leo.quiz.detail.item.QuizItemDelegate
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.quiz.model.QuizStatus
import com.vallenix.android.leo.ui.ScriptBoard
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.ui.dialog.LoadingDialog
import com.vallenix.android.solarcommon.DeviceConfig
import com.odaclass.mathcheck.R

@Route(path = "/eagle/quiz/detail")
class QuizDetailActivity : MVPBaseActivity<QuizDetailContract.View, BaseModel, QuizDetailPresenter>(),
    QuizDetailContract.View, QuizItemDelegate {
    /**
     * Created in initQuestionView and stays null if onCreate finished early.
     */
    private var questionHelper: QuestionViewSwitcher? = null
    private var soundPlayer: MissionBgmPlayer? = null
    private var encourageHelper: EncourageDialogController? = null
    /**
     * Holds the countdown dialog from showCountdown so onDestroy can dismiss it even after state
     * is saved.
     */
    private var dialogFragment: DialogFragment? = null
    /**
     * Overlay views currently attached to the window manager. addScriptBoard and
     * onScriptBoardReady keep it in sync, so each board is added at most once and removed only if
     * it was added.
     */
    private val scriptBoards = mutableListOf<View>()

    override fun getFrogPage(): String {
        return "questionList"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quiz_detail
    }

    override fun getModel(): BaseModel? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val uri = intent.getParcelableExtra<Uri>("uri")
        // The as? cast gives null when the stored object is not a QuizDetailVO; questions is then
        // null and the activity finishes.
        val quizDetailVO = ModelDataSource.get(uri) as? QuizDetailVO

        val questions = quizDetailVO?.questions
        // A null or empty list both finish before any helper exists, so onDestroy finds only
        // nulls.
        if (questions.isNullOrEmpty()) {
            finish()
            return
        }

        soundPlayer = MissionBgmPlayer(this)
        encourageHelper = EncourageDialogController(this) {
            mPresenter.logFrogEvent(it)
        }

        DeviceUtils.makeWindowStatusBarTransparent(getWindow())
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().decorView, true)

        // The view is set up before onQuizDetailLoaded so that questionHelper already exists when
        // the presenter calls showQuestions or showQuestionIndex; otherwise those safe calls would
        // be silently dropped.
        quizDetailVO?.let {
            initQuestionView(it.showAnswerWhenWrong())
            mPresenter.onQuizDetailLoaded(it)
        }

        mPresenter.logFrogEvent("/event/ExerciseDisplay")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This only clears the bookkeeping list and does not call removeView for any board still
        // attached.
        scriptBoards.clear()
        encourageHelper?.dismiss()
        soundPlayer?.release()
        questionHelper?.release()
        dialogFragment?.dismissAllowingStateLoss()
        // The ready-go dialog is the LoadingDialog, so this dismisses it if it is still showing.
        hideReadyGoDialog()
    }

    override fun onPause() {
        super.onPause()
        soundPlayer?.pauseBgm()
        mPresenter.startTiming()
    }

    override fun onResume() {
        super.onResume()
        soundPlayer?.resumeBgm()
        mPresenter.pauseTiming()
    }

    override fun showQuestions(questions: List<VerticalQuestionVO>) {
        questionHelper?.setQuestions(questions)
    }

    override fun setAnswerEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.nextBtn).isEnabled = enabled
    }

    override fun showQuestionIndex(index: Int) {
        questionHelper?.showQuestion(index)
        // The index is zero-based: index 2 with 10 questions shows "3/10", and with no switcher it
        // shows "3/0".
        findViewById<TextView>(R.id.indexTextView).text =
            "${index + 1}/${questionHelper?.getQuestionCount() ?: 0}"
    }

    override fun showReadyGoDialog() {
        contextDelegate.showDialog(LoadingDialog::class.java)
    }

    override fun hideReadyGoDialog() {
        contextDelegate.dismissDialog(LoadingDialog::class.java)
    }

    override fun showCountdown() {
        // If showDialog returns null, no listener is set, so music and timing never start; the
        // READY_GO sound still plays. When the animation ends, the dialog is dismissed, background
        // music starts and the presenter resumes timing.
        dialogFragment = contextDelegate.showDialog(ExercisePrepareDialog::class.java)?.apply {
            animationListener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@QuizDetailActivity.contextDelegate.dismissDialog(ExercisePrepareDialog::class.java)
                    soundPlayer?.startBgm(true)
                    mPresenter.resumeTiming()
                }
            }
        }
        playSound(QuestionSoundType.READY_GO)
    }

    override fun showEncourage(correct: Boolean, lastOne: Boolean, goToNext: () -> Unit) {
        encourageHelper?.onAnswerResult(correct, lastOne, goToNext)
    }

    override fun logWrongScript(question: String?, script: String?, recognizedResult: String?) {
        mPresenter.logWrongScript(question, script, recognizedResult)
    }

    override fun showQuestion(quizType: Int, question: VerticalQuestionVO?) {
        mPresenter.answerQuestion(quizType, question)
    }

    override fun onAllQuestionsFinished(result: QuizDetailVO) {
        questionHelper?.release()
        // The switcher is released before the result is shown; the lambda runs once the encourage
        // controller calls it back.
        encourageHelper?.showForQuiz(result) {
            val quizStatus = QuizStatus.fromStr(result.quizStatus)
            // The quiz goes on, so the activity stays open.
            if (quizStatus == QuizStatus.LEVEL_TEST_CONTINUE
                || quizStatus == QuizStatus.DAILY_CHALLENGE_CONTINUE
            ) {
                return@showForQuiz
            }
            val data = Intent()
            val dailyChallengeFinished = QuizStatus.DAILY_CHALLENGE_FINISHED == quizStatus
            val nextLevelUnlocked = QuizStatus.DAILY_CHALLENGE_NEXT_LEVEL_UNLOCKED == quizStatus
            // For example, DAILY_CHALLENGE_NEXT_LEVEL_UNLOCKED or DAILY_CHALLENGE_FINISHED puts
            // true here; any other non-continuing status puts false.
            data.putExtra("is_daily_change_completed", dailyChallengeFinished || nextLevelUnlocked)
            data.putExtra("star_result_of_quiz", result.currentStar)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun getGuideStub(): ViewStub? = findViewById(R.id.oralQuizGuideViewStub)

    override fun getTipStub(): ViewStub? = findViewById(R.id.formulaQuizGuideViewStub)

    override fun flushPendingResult() {
        mPresenter.flushPendingResult()
    }

    override fun showLoading() {
        findViewById<StateView>(R.id.stateView).refreshStateView(
            StateData().setState(StateData.StateViewState.loading)
        )
        findViewById<StateView>(R.id.stateView).visibility = View.VISIBLE
    }

    override fun showError(retry: () -> Unit) {
        findViewById<StateView>(R.id.stateView).refreshStateView(
            StateData().setState(
                if (DeviceConfig.getInstance().isNetworkConnected) StateData.StateViewState.failed else StateData.StateViewState.noNetwork
            )
        )
        // Each call replaces the button's previous listener, so only the latest retry runs.
        findViewById<StateView>(R.id.stateView).stateBtn.setOnClickListener(RetryClickListener(retry))
        findViewById<StateView>(R.id.stateView).visibility = View.VISIBLE
    }

    override fun hideStateView() {
        findViewById<StateView>(R.id.stateView).visibility = View.GONE
    }

    override fun showSubmissionError(retry: () -> Unit) {
        // If no dialog is returned, the event is still logged but the retry is never wired.
        val dialog = contextDelegate.showDialog(QuizSubmitFailDialog::class.java)
        mPresenter.logFrogEvent("/event/SubmissionErrorDisplay")
        dialog?.setPositiveAction(retry)
    }

    override fun playSound(soundType: QuestionSoundType) {
        soundPlayer?.playSound(soundType)
    }

    /**
     * Boards that are not tracked are ignored. removeViewImmediate detaches the board
     * synchronously, and it leaves the list only if that succeeds; on an exception it stays
     * tracked and the error goes to the presenter.
     */
    override fun onScriptBoardReady(scriptBoard: ScriptBoard) {
        if (!scriptBoards.contains(scriptBoard as View)) {
            return
        }
        try {
            windowManager.removeViewImmediate(scriptBoard)
            scriptBoards.remove(scriptBoard as View)
        } catch (e: Exception) {
            mPresenter.reportError(e)
        }
    }

    /**
     * Duplicate adds are ignored. The board is tracked only after addView succeeds, so after a
     * failure a later call can try again.
     */
    override fun addScriptBoard(scriptBoard: ScriptBoard, layoutParams: WindowManager.LayoutParams) {
        if (scriptBoards.contains(scriptBoard as View)) {
            return
        }
        try {
            windowManager.addView(scriptBoard, layoutParams)
            scriptBoards.add(scriptBoard)
        } catch (e: Exception) {
            mPresenter.reportError(e)
        }
    }

    /**
     * Back never leaves directly: the confirm dialog decides. If showDialog returns null, the
     * press is swallowed.
     */
    override fun onBackPressed() {
        val dialog = contextDelegate.showDialog(QuizQuitConfirmDialog::class.java)
        mPresenter.logFrogEvent("/click/Exercise/ExitClick")
        dialog?.setListener { continueQuiz ->
            if (continueQuiz) {
                mPresenter.logFrogEvent("/click/Exercise/Exit/ContinueClick")
            } else {
                // Performs the real back navigation, then logs the quit.
                super.onBackPressed()
                mPresenter.logFrogEvent("/click/Exercise/Exit/QuitClick")
            }
        }
    }

    private fun initQuestionView(showAnswerWhenWrong: Boolean) {
        questionHelper = QuestionViewSwitcher(
            findViewById(R.id.quizItemView),
            findViewById(R.id.switchAnimCacheView),
            this,
            showAnswerWhenWrong
        )
        // The next button skips the current question: it plays the skip sound, logs the click and
        // asks the presenter to advance.
        findViewById<TextView>(R.id.nextBtn).setOnClickListener {
            soundPlayer?.playSound(QuestionSoundType.SKIP_QUESTION)
            mPresenter.logFrogEvent("/click/Exercise/SkipClick")
            mPresenter.goToNextQuestion()
        }
        // Goes through onBackPressed so the back button gets the same quit confirmation as the
        // system back key.
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            playSound(QuestionSoundType.CLICK)
            onBackPressed()
        }
    }

    /**
     * Wraps the presenter-supplied retry lambda so it can be set as the state view button's click
     * listener.
     */
    private class RetryClickListener(
        private val retry: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            retry()
        }
    }
}
