/*
 * Declares the quiz home screen's MVP contract. The presenter loads keypoints, quiz detail and
 * question info, and tracks when a primary and a secondary prompt are due. The view gets keypoint
 * lists, the quiz detail, loading and error states, and a login dialog.
 */
package com.vallenix.android.leo.quiz.home

import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenter
import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem
import com.vallenix.android.leo.quiz.model.KeypointTertiaryItem
import com.vallenix.android.leo.quiz.model.QuizDetailVO

class QuizHomeContract {
    interface Presenter : BasePresenter<QuizHomeView, BaseModel> {
        fun loadKeypoints()

        fun loadQuizDetail()

        fun loadQuizQuestionInfo(keypointIndex: Int, isChallenge: Boolean)

        fun checkUnlockHint(starCount: Int)

        /**
         * The fragment records the secondary time right after reading its due check, and the
         * primary time when a daily challenge is completed.
         */
        fun recordPrimaryPromptTime()

        fun recordSecondaryPromptTime()

        fun isPrimaryPromptDue(): Boolean

        fun isSecondaryPromptDue(): Boolean
    }

    interface QuizHomeView : BaseView {
        fun showKeypoints(keypointList: List<KeypointSecondaryItem>)
        fun showKeypointsAtIndex(keypointList: List<KeypointSecondaryItem>, index: Int)
        fun showKeypointsWithTertiary(keypointList: List<KeypointSecondaryItem>, keypointTertiaryItem: KeypointTertiaryItem)
        fun showQuizDetail(quizDetailVO: QuizDetailVO)
        fun showLoading()
        fun showErrorState()
        fun hideStateView()
        fun showLoadingDialog()
        fun dismissLoadingDialog()
        fun showLoginDialog()
    }
}
