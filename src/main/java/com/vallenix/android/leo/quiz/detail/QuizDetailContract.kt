/*
 * Defines the MVP contract for the quiz detail screen. Presenter receives the view's lifecycle and
 * user events: loading, answering, skipping, timing, flushing results, logging and error reports.
 * View exposes the rendering calls the presenter drives, and QuizDetailActivity implements it.
 */
package com.vallenix.android.leo.quiz.detail

import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenter
import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.quiz.model.QuizDetailVO

class QuizDetailContract {
    interface Presenter : BasePresenter<View, BaseModel> {
        fun onQuizDetailLoaded(params: QuizDetailVO)

        fun answerQuestion(index: Int, question: VerticalQuestionVO?)

        fun goToNextQuestion()

        fun startTiming()

        fun pauseTiming()

        fun resumeTiming()

        fun flushPendingResult()

        fun logFrogEvent(event: String)

        fun logWrongScript(question: String?, script: String?, recognizedResult: String?)

        fun reportError(e: Exception)
    }

    interface View : BaseView {
        fun showQuestions(questions: List<VerticalQuestionVO>)

        fun setAnswerEnabled(enabled: Boolean)

        fun showQuestionIndex(index: Int)

        fun showReadyGoDialog()

        fun hideReadyGoDialog()

        fun showCountdown()

        /**
         * goToNext and the retry lambdas are supplied by the presenter; the view only hands them
         * on to a dialog or button, which invokes them later.
         */
        fun showEncourage(correct: Boolean, lastOne: Boolean, goToNext: () -> Unit)

        fun onAllQuestionsFinished(result: QuizDetailVO)

        fun showLoading()

        fun showError(retry: () -> Unit)

        fun hideStateView()

        fun showSubmissionError(retry: () -> Unit)
    }
}
