/*
 * Builds quiz network calls and sends them. getQuizService creates a QuizService from the shared
 * Retrofit factory, and getLevelTestCall or getDailyChallengeCall turns it into a call with fixed
 * arguments. enqueueQuizDetail then sends that call and passes the result to optional callbacks,
 * so callers create the service, build the call and enqueue it, in that order.
 */
package com.vallenix.android.leo.quiz

import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.data2.RetrofitManager as RetrofitFactory
import retrofit2.Call

object QuizRequests {
    @JvmStatic
    fun getQuizService(): QuizService {
        return RetrofitFactory.getInstance().createGeneralService(QuizService::class.java)
    }

    @JvmStatic
    fun getLevelTestCall(quizService: QuizService): Call<QuizDetailVO> {
        return quizService.levelTestQuestionInfo(1, 0)
    }

    @JvmStatic
    fun getDailyChallengeCall(quizService: QuizService): Call<QuizDetailVO> {
        return quizService.dailyChallengeQuestionInfo(1, 0)
    }

    /**
     * A null call does nothing, so neither callback fires. Each callback runs after the base
     * RequestCallback handling, because super is called first.
     */
    @JvmStatic
    fun enqueueQuizDetail(
        view: BaseView,
        call: Call<QuizDetailVO>?,
        successAction: ((QuizDetailVO) -> Unit)?,
        failAction: (() -> Unit)?,
    ) {
        // The callback is bound to the view's request owner and to the call itself through the
        // RequestCallback constructor.
        call?.enqueue(object : RequestCallback<QuizDetailVO>(view.getRequestOwner(), call) {
            override fun convertData(result: QuizDetailVO): QuizDetailVO {
                return result
            }

            override fun onSuccess(data: QuizDetailVO) {
                super.onSuccess(data)
                successAction?.invoke(data)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                failAction?.invoke()
            }

            override fun shouldIgnoreCanceled(): Boolean {
                return true
            }
        })
    }
}
