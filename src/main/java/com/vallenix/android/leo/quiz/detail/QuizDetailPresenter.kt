/*
 * Runs a quiz session for its view: it shows a round's questions, records each answer into the
 * shared quiz data, and submits the round once the last question is passed. Control moves from
 * onQuizDetailLoaded to initQuestions, then through answerQuestion or goToNextQuestion into
 * navigateTo, which either advances the index or calls submitAnswer. A successful submit whose
 * returned status says to continue increments stage and fetches the next round through
 * loadQuestionInfo, whose callback restarts the flow at initQuestions. The timing fields are
 * shared between the timing methods and the submit step, which turns them into costTime.
 */
package com.vallenix.android.leo.quiz.detail

import com.crashlytics.android.Crashlytics
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.data2.RetrofitManager as RetrofitFactory
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenterImpl
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.quiz.QuizService
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.quiz.model.QuizStatus
import com.vallenix.android.leo.utils.ErrorScriptLogger
import com.vallenix.android.leo.utils.TimeUtils
import com.zensazo.android.common.app.request.RequestHost as IRequestOwner
import retrofit2.Call

class QuizDetailPresenter : BasePresenterImpl<QuizDetailContract.View, BaseModel>(),
    QuizDetailContract.Presenter {
    /**
     * Holds the current round; a question-info success replaces it, and answerQuestion writes
     * answered questions back into its list.
     */
    private var quizDetail: QuizDetailVO? = null

    private var currentIndex: Int = 0
    /**
     * Holds a start timestamp from initQuestions or resumeTiming. pauseTiming adds a duration to
     * it, and navigateTo subtracts it from the current time to get costTime.
     */
    private var elapsedTime = 0L
    private var startTimeMillis = 0L
    /**
     * Set when the first question needs its tip, so the countdown waits until flushPendingResult
     * shows it.
     */
    private var pendingResult = false

    /** 用户的答题轮次，从一开始递增。 */
    private var stage = 1

    /**
     * Both calls are kept so that a newer request of the same kind can cancel the older one first.
     */
    private var submitCall: Call<QuizDetailVO>? = null
    private var questionInfoCall: Call<QuizDetailVO>? = null

    private val quizService: QuizService =
        RetrofitFactory.getInstance().createGeneralService(QuizService::class.java)

    override fun onQuizDetailLoaded(params: QuizDetailVO) {
        this.quizDetail = params
        // With no questions the quiz is still stored, but no countdown or question is shown.
        val questions = params.questions ?: return

        if (shouldShowResult()) {
            pendingResult = true
        } else {
            mView.showCountdown()
        }

        initQuestions(questions)
    }

    override fun answerQuestion(index: Int, question: VerticalQuestionVO?) {
        // The answered copy replaces the slot at index so that the count at submit sees its
        // status; the cast needs the list to be mutable.
        if (quizDetail?.questions != null && question != null) {
            (quizDetail?.questions as MutableList<VerticalQuestionVO>)[index] = question
        }

        // STATUS_RIGHT is the value correctCnt counts at submit time.
        val answered = question?.status == QuestionVO.STATUS_RIGHT // 如果 question 为 null ，answered 将为 false
        // Navigation continues from the answered index, not from currentIndex.
        navigateTo(answered, index + 1)
    }

    override fun goToNextQuestion() {
        // A skipped question counts as not answered correctly in the encouragement.
        navigateTo(answered = false, currentIndex + 1)
    }

    override fun startTiming() {
        startTimeMillis = System.currentTimeMillis()
    }

    override fun pauseTiming() {
        elapsedTime += System.currentTimeMillis() - startTimeMillis
    }

    override fun logFrogEvent(event: String) {
        // Level test takes precedence: levelTestId 3 with dailyChallengeId 7 gives "levelTest",
        // and both zero or null give "level".
        val type =
            if ((quizDetail?.levelTestId ?: 0) > 0) {
                "levelTest"
            } else if ((quizDetail?.dailyChallengeId ?: 0) > 0) {
                "dailyChallenge"
            } else {
                "level"
            }
        FrogLogBuilder.newInstance()
            .addExtra("quizId", quizDetail?.id)
            .addExtra("quizType", type)
            .logUrl(event)
    }

    override fun reportError(e: Exception) {
        // For example, quiz 12 at index 3 gives "quizId=12,position=3".
        val msg = "quizId=${quizDetail?.id},position=$currentIndex"
        Crashlytics.logException(
            IllegalStateException(msg, e)
        )
    }

    override fun resumeTiming() {
        elapsedTime = System.currentTimeMillis()
    }

    override fun flushPendingResult() {
        // Clearing the flag limits the deferred countdown to one showing per set.
        if (pendingResult) {
            mView.showCountdown()
            pendingResult = false
        }
    }

    override fun logWrongScript(question: String?, script: String?, recognizedResult: String?) {
        ErrorScriptLogger.logExercisePage(
            quizDetail?.id,
            question,
            script,
            recognizedResult,
        )
    }

    private fun navigateTo(answered: Boolean, newIndex: Int) {
        // A missing quiz or question list gives 0, so any index counts as past the end. The submit
        // branch then does nothing, because apply on a null quizDetail is skipped.
        val count = quizDetail?.questions?.size ?: 0

        // Answering stays off while the encouragement shows. In this code it is turned back on
        // only by the guard in setCurrentIndex and by the request callbacks.
        mView.setAnswerEnabled(false)
        // 最后一题结束后提交答案，否则跳到下一题
        mView.showEncourage(answered, newIndex >= count) {
            if (newIndex >= count) {
                quizDetail?.apply {
                    updatedTime = TimeUtils.getServerTime()
                    // For example, 5 questions with 3 in STATUS_RIGHT give correctCnt 3.
                    correctCnt = questions?.count { it.status == QuestionVO.STATUS_RIGHT } ?: 0
                    costTime = System.currentTimeMillis() - elapsedTime
                    submitAnswer(this)
                }
            } else {
                setCurrentIndex(newIndex)
            }
        }
    }

    private fun setCurrentIndex(index: Int) {
        val count = quizDetail?.questions?.size ?: 0
        // The guard compares the stored currentIndex, not the requested index, with count. When it
        // is already at or past the end, the move is logged and dropped, and answering is
        // re-enabled.
        if (currentIndex >= count) {
            mView.setAnswerEnabled(true)
            Crashlytics.logException(
                IllegalArgumentException("setCurrentIndex index=${currentIndex}, count=${count}")
            )
            return
        }

        currentIndex = index
        mView.showQuestionIndex(currentIndex)
    }

    /**
     * 加载答题信息。
     */
    private fun loadQuestionInfo(detail: QuizDetailVO, from: QuizStatus) {
        // Cancelling the earlier request is harmless to the view, because the callback ignores
        // cancelled calls.
        questionInfoCall?.cancel()
        mView.showLoading()
        // The round number in stage goes with the request; only DAILY_CHALLENGE_CONTINUE picks the
        // daily-challenge endpoint.
        questionInfoCall = if (from == QuizStatus.DAILY_CHALLENGE_CONTINUE) {
            quizService.dailyChallengeQuestionInfo(stage, detail.dailyChallengeId)
        } else {
            quizService.levelTestQuestionInfo(stage, detail.levelTestId)
        }
        questionInfoCall?.enqueue(
            QuestionInfoCallback(detail, from, mView as IRequestOwner, questionInfoCall)
        )
    }

    private fun submitAnswer(detail: QuizDetailVO) {
        // A retried or repeated submit cancels the one still in flight.
        submitCall?.cancel()
        mView.showReadyGoDialog()
        // The detail is sent with the updatedTime, correctCnt and costTime that navigateTo has
        // just filled in.
        submitCall = quizService.submitAnswer(detail.id, detail)
        submitCall?.enqueue(SubmitAnswerCallback(detail, mView as IRequestOwner, submitCall))
    }

    private fun initQuestions(list: List<VerticalQuestionVO>) {
        // Each new round restarts at question 0 and its timing starts now (only the first round's
        // countdown calls resumeTiming).
        currentIndex = 0
        elapsedTime = System.currentTimeMillis()
        mView.showQuestions(list)
        mView.showQuestionIndex(0)
    }

    private fun shouldShowResult(): Boolean {
        // An empty list gives null, and null questions pass null on.
        val first = quizDetail?.questions?.firstOrNull()
        return QuizDetailVO.shouldShowQuestionTip(first)
    }

    /**
     * Keeps the original quiz and status so that the error retry repeats the same request.
     */
    inner class QuestionInfoCallback(
        private val vo: QuizDetailVO,
        private val status: QuizStatus,
        owner: IRequestOwner,
        call: Call<QuizDetailVO>?
    ) : RequestCallback<QuizDetailVO>(owner, call) {
        override fun convertData(result: QuizDetailVO): QuizDetailVO {
            return result
        }

        override fun onSuccess(result: QuizDetailVO) {
            super.onSuccess(result)
            mView.hideStateView()
            mView.setAnswerEnabled(true)
            // The new round replaces the quiz data, and initQuestions resets the index and the
            // start time.
            quizDetail = result
            result.questions?.let {
                initQuestions(it)
            }
        }

        override fun onError(t: Throwable) {
            super.onError(t)
            mView.setAnswerEnabled(false)
            // The retry reloads with the same quiz and status, and reads the current stage again.
            mView.showError {
                loadQuestionInfo(vo, status)
            }
        }

        override fun shouldIgnoreCanceled() = true
    }

    inner class SubmitAnswerCallback(
        private val vo: QuizDetailVO,
        owner: IRequestOwner, call: Call<QuizDetailVO>?
    ) : RequestCallback<QuizDetailVO>(owner, call) {
        override fun convertData(result: QuizDetailVO) = result

        override fun shouldIgnoreCanceled() = true

        override fun onSuccess(params: QuizDetailVO) {
            super.onSuccess(params)
            mView.hideReadyGoDialog()
            mView.onAllQuestionsFinished(params)
            mView.setAnswerEnabled(true)

            // For example, a returned LEVEL_TEST_CONTINUE moves stage from 1 to 2 and loads that
            // round; any other status ends here.
            val nextStatus = QuizStatus.fromStr(params.quizStatus)
            if (nextStatus == QuizStatus.DAILY_CHALLENGE_CONTINUE ||
                nextStatus == QuizStatus.LEVEL_TEST_CONTINUE
            ) {
                stage++
                loadQuestionInfo(params, nextStatus)
            }
        }

        /**
         * Skips super.onError, and shouldShowError returns false, so only this submission-error
         * view is shown. Its retry resends the same detail.
         */
        override fun onError(t: Throwable) {
            mView.setAnswerEnabled(false)
            mView.hideReadyGoDialog()
            mView.showSubmissionError {
                submitAnswer(vo)
            }
        }

        override fun shouldShowError(): Boolean {
            return false
        }
    }

    companion object
}
