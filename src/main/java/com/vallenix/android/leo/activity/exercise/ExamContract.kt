/*
 * Declares the view, model and presenter roles for loading an exam page by page. The model loads a
 * numbered page and reports through success and failure lambdas. The presenter builds the Retrofit
 * call and tracks whether a load is running and whether more pages remain. The view shows a fresh
 * result, a cached result or a state.
 */
package com.vallenix.android.leo.activity.exercise

import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenter
import com.vallenix.android.leo.mvp.BaseView
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

class ExamContract {

    interface ExamView<T : AbsExamVO<*>>: BaseView {

        fun showExam(vo: T?)

        fun showCachedExam(vo: T?)

        fun showState(viewState: StateData.StateViewState)
    }

    interface ExamModel<E: AbsExamVO<*>>: BaseModel {

        fun loadPage(
            requestOwner: RequestHost,
            page: Int,
            onLoadSuccess: (E) -> Unit,
            onLoadFailed: () -> Unit
        )
    }

    interface ExamPresenter<E: AbsExamVO<*>>: BasePresenter<ExamView<E>, ExamModel<E>> {

        fun refresh()

        fun createRequest(): Call<E>

        fun isLoading(): Boolean

        fun hasMore(): Boolean
    }
}
