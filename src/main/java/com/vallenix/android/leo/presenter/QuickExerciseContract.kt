/*
 * Declares what a quick-exercise screen's model, view, navigator and presenter must implement. The
 * model loads questions through a RequestHost with separate success and error callbacks, reports
 * progress and builds a share Uri. The view renders missions, buttons and state. The navigator
 * opens follow-up screens with key-value arguments.
 */
package com.vallenix.android.leo.presenter

import android.net.Uri
import android.widget.TextView
import com.vallenix.android.leo.activity.QuickExerciseActivity
import com.vallenix.android.leo.data.ExerciseMissionData
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenter
import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.network.base.RequestCallback
import com.zensazo.android.common.app.request.RequestHost
import java.util.LinkedList

class QuickExerciseContract {

    interface QuickExerciseModel : BaseModel {
        /**
         * Errors reach the caller as a RequestCallback.FailedReason rather than a Throwable, so
         * the caller can branch on the reason.
         */
        fun loadQuestions(
            host: RequestHost?,
            success: (List<QuestionVO>) -> Unit,
            error: (RequestCallback.FailedReason) -> Unit
        )

        /**
         * The return type is nullable, so an implementation may report no progress.
         */
        fun getProgress(): Int?

        fun createNavigator(channel: String?): QuickExerciseNavigator

        /**
         * Builds the share Uri from the elapsed time and the missions; the return may be null and
         * callers must handle that.
         */
        fun buildShareUri(costTime: Long, missions: List<ExerciseMissionData>): Uri?
    }

    interface QuickExerciseView : BaseView {
        fun showMission(currentMission: ExerciseMissionData?)

        fun showQuickExercise(guideCallback: QuickExerciseActivity.GuideCallback?)
        /**
         * missions may be null; examType and model are plain integers.
         */
        fun showMissions(
            missions: LinkedList<ExerciseMissionData>?,
            examType: Int,
            model: Int
        )

        fun showState(state: StateData.StateViewState?)

        fun getPrimaryButton(): TextView?

        fun getSecondaryButton(): TextView?
    }

    /**
     * Arguments are untyped key-value pairs, so the keys and value types must match what the
     * target screen reads.
     */
    interface QuickExerciseNavigator {
        fun openShare(vararg arguments: Pair<String, Any>)

        fun openResult(vararg arguments: Pair<String, Any>)

        fun openReview(vararg arguments: Pair<String, Any>)

        fun openSummary(vararg arguments: Pair<String, Any>)

        fun openHistory(vararg arguments: Pair<String, Any>)

        fun openRetry(vararg arguments: Pair<String, Any>)
    }

    interface QuickExercisePresenterContract : BasePresenter<QuickExerciseView, QuickExerciseModel>
}
