/*
 * Declares the contract through which a presenter drives the vertical-formula screen: loading,
 * post-layout callbacks, question display, progress, messages, the finish button and state views.
 * The model and presenter contracts add nothing to their bases.
 */
package com.vallenix.android.leo.presenter

import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenter
import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.ui.VerticalExerciseMissionData
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class VerticalFormulaContract {
    interface VerticalFormulaModel : BaseModel {

    }

    interface VerticalFormulaView : BaseView {
        fun setLoading(loading: Boolean)
        /**
         * ExamLoadCallback uses this to clear the presenter's layout-pending flag after layout.
         */
        fun runAfterLayout(progressListener: () -> Unit)
        /**
         * When no text is passed, text defaults to the complete string resource, resolved at each
         * call.
         */
        fun renderFinishButton(
            fullScreen: Boolean, text: String = ViewUtils.getString(
                R.string.complete
            )
        )

        fun showTitle(title: String)
        fun showQuestion(currentMission: VerticalExerciseMissionData)
        fun updateProgress(current: Int, total: Int)
        fun setMessage(message: String)
        fun setFinishEnabled(enabled: Boolean)
        /**
         * ExamLoadCallback passes noNetwork or failed here when loading fails.
         */
        fun showState(state: StateData.StateViewState)

    }


    interface VerticalFormulaPresenterContract : BasePresenter<VerticalFormulaView, VerticalFormulaModel> {

    }

}
