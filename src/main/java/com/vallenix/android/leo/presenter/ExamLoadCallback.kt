/*
 * Handles the result of an exam request for VerticalFormulaPresenter. convertData rejects a null
 * or invalid VerticalExamVO. onSuccess then writes the exam, its questions wrapped as missions,
 * the count and the current mission into the presenter, in that order. onError switches the view
 * to a no-network or failed state.
 */
package com.vallenix.android.leo.presenter

import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.VerticalExamVO
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.ui.VerticalExerciseMissionData
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

class ExamLoadCallback(
    private val presenter: VerticalFormulaPresenter,
    private val examCall: Call<*>,
    host: RequestHost,
    call: Call<*>
) : RequestCallback<VerticalExamVO>(host, call) {
    /**
     * Returns vo only when it is non-null and isValid is true; otherwise it throws
     * DataIllegalException.
     */
    override fun convertData(vo: VerticalExamVO?): VerticalExamVO {
        vo?.takeIf {
            it.isValid
        }?.let {
            return it
        } ?: throw DataIllegalException("${VerticalExamVO::class.java} is null or invalid")

    }

    override fun onSuccess(data: VerticalExamVO) {
        super.onSuccess(data)
        presenter.setLoading(true)
        presenter.exam = data
        // A null questions list throws TypeCastException instead of leaving missions empty.
        presenter.missions = (data.questions?.map {
            VerticalExerciseMissionData(it)
        } ?: throw TypeCastException("null cannot be cast to non-null type java.util.ArrayList<com.vallenix.android.leo.ui.VerticalExerciseMissionData>")) as ArrayList<VerticalExerciseMissionData>
        presenter.questionCount = presenter.missions?.size ?: 0
        // getOrNull leaves currentMission null when currentIndex is out of range, for example
        // index 3 with 3 questions.
        presenter.currentMission = presenter.missions?.getOrNull(presenter.currentIndex)
        // The layout-pending flag is cleared only after the view has finished laying out.
        presenter.view.runAfterLayout {
            presenter.setLayoutPending(false)
        }
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        // Only NET_ERROR maps to noNetwork; every other reason shows failed.
        if (failedReason == FailedReason.NET_ERROR) {
            presenter.view.showState(StateData.StateViewState.noNetwork)
        } else {
            presenter.view.showState(StateData.StateViewState.failed)
        }
    }
}
