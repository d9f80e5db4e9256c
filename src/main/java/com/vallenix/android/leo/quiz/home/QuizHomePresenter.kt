/*
 * Drives the quiz home screen: it fetches the daily challenge or a question's detail, loads the
 * keypoint list, and records when prompts were last handled. Both detail loads cancel the earlier
 * call held in detailCall and go through requestDetail, which wraps the request in a loading
 * dialog. loadKeypoints keeps the last applied list in keypoints. applyKeypoints compares that
 * list with the next one and picks one of three views: a plain redraw, the list shown at a newly
 * unlocked entry, or a highlight of an entry that gained stars. Prompt times are stored in
 * PrefStore and compared by calendar day.
 */
package com.vallenix.android.leo.quiz.home

import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.logic.AppLaunchTracker
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BasePresenterImpl
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.quiz.QuizRequests
import com.vallenix.android.leo.quiz.QuizService
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem
import com.vallenix.android.leo.quiz.model.KeypointTertiaryItem
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.ListUtils
import com.zensazo.android.common.app.request.RequestHost as IRequestOwner
import retrofit2.Call
import java.util.Calendar
import java.util.Date

class QuizHomePresenter :
    BasePresenterImpl<QuizHomeContract.QuizHomeView, BaseModel>(),
    QuizHomeContract.Presenter {

    private val quizService: QuizService = QuizRequests.getQuizService()

    /**
     * Only the newest detail request is kept, because each load cancels the one before it.
     */
    private var detailCall: Call<QuizDetailVO>? = null
    private var keypointCall: Call<List<KeypointSecondaryItem>>? = null

    /**
     * Last list applied to the view, or null until the first success. It decides whether the
     * loading and error states appear, and it is the baseline for the next comparison.
     */
    private var keypoints: List<KeypointSecondaryItem>? = null
    /**
     * Set from UserManager's hasAvatarId on each apply. When it is false, the next apply shows the
     * whole list without comparing.
     */
    private var needsRefresh: Boolean = false

    override fun loadQuizDetail() {
        detailCall?.cancel()
        detailCall = QuizRequests.getDailyChallengeCall(quizService)
        requestDetail(detailCall)
    }

    override fun loadQuizQuestionInfo(keypointIndex: Int, isChallenge: Boolean) {
        detailCall?.cancel()
        detailCall = quizService.quizQuestionInfo(keypointIndex, isChallenge)
        requestDetail(detailCall)
    }

    override fun checkUnlockHint(starCount: Int) {
        // Shows the login dialog only when at least three stars were earned and AppLaunchTracker
        // reports that a report is due; otherwise it does nothing.
        if (starCount >= 3 && AppLaunchTracker.isReportDue()) {
            mView.showLoginDialog()
        }
    }

    override fun recordPrimaryPromptTime() {
        val prefStore = PrefStore.getInstance()
        prefStore.setDailyChallengeLastCompletedTime(System.currentTimeMillis())
    }

    override fun recordSecondaryPromptTime() {
        val prefStore = PrefStore.getInstance()
        prefStore.setDailyChallengeLastShownTime(System.currentTimeMillis())
    }

    /**
     * Due when the stored time falls on a different calendar day from now. A stored 0 is in 1970,
     * so it counts as due.
     */
    override fun isPrimaryPromptDue(): Boolean {
        val prefStore = PrefStore.getInstance()
        val time = prefStore.dailyChallengeLastShownTime
        return !isSameDay(time)
    }

    override fun isSecondaryPromptDue(): Boolean {
        val prefStore = PrefStore.getInstance()
        val time = prefStore.dailyChallengeLastCompletedTime
        return !isSameDay(time)
    }

    /**
     * Compares year, month and day of month in the default time zone, so 23:59 and 00:01 of the
     * next day count as different days although they are two minutes apart.
     */
    private fun isSameDay(time: Long): Boolean {
        val recordCalendar = Calendar.getInstance()
        recordCalendar.time = Date(time)
        val nowCalendar = Calendar.getInstance()
        nowCalendar.time = Date()
        return recordCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR]
                && recordCalendar[Calendar.MONTH] == nowCalendar[Calendar.MONTH]
                && recordCalendar[Calendar.DATE] == nowCalendar[Calendar.DATE]
    }

    override fun loadKeypoints() {
        // The loading state appears only when there is nothing to show yet; a refresh over an
        // existing list shows no loading state.
        if (keypoints.isNullOrEmpty()) {
            mView.showLoading()
        }
        // Cancels any earlier list request so only the latest reload reaches applyKeypoints.
        keypointCall?.cancel()
        keypointCall = quizService.loadKeypointList()
        keypointCall?.enqueue(object : RequestCallback<List<KeypointSecondaryItem>>(
            mView as IRequestOwner,
            keypointCall
        ) {
            override fun convertData(result: List<KeypointSecondaryItem>): List<KeypointSecondaryItem> {
                return ListUtils.filterValid(result)
            }

            override fun onSuccess(keypoints: List<KeypointSecondaryItem>) {
                super.onSuccess(keypoints)
                applyKeypoints(keypoints)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // The error state replaces the screen only if no list was ever applied; otherwise
                // the existing list stays visible.
                if (this@QuizHomePresenter.keypoints.isNullOrEmpty()) {
                    mView.showErrorState()
                }
            }

            override fun shouldShowError(): Boolean {
                return false
            }

            // Returns true because loadKeypoints cancels the previous call on every reload.
            override fun shouldIgnoreCanceled(): Boolean {
                return true
            }
        })
    }

    private fun applyKeypoints(newKeypoints: List<KeypointSecondaryItem>) {
        mView.hideStateView()
        // Captured before the field is overwritten below, because the comparison needs the
        // previous list.
        val oldKeypoints = this.keypoints
        // With no earlier list, or when needsRefresh was false, the new list is shown as it is,
        // with no comparison.
        if (oldKeypoints == null || !this.needsRefresh) { // first
            needsRefresh = UserManager.getInstance().hasAvatarId()
            this.keypoints = newKeypoints
            mView.showKeypoints(newKeypoints)
            return
        }
        needsRefresh = UserManager.getInstance().hasAvatarId()
        this.keypoints = newKeypoints
        // Walks backward from the end. previous() moves the cursor before the element it returns,
        // so nextIndex() is that element's index. The result is the index of the last unlocked
        // entry, or -1 if there is none; for unlocked flags true, true, false it is 1.
        val oldFirstLockedIndex = oldKeypoints.listIterator(oldKeypoints.size)
            .let {
                while (it.hasPrevious()) {
                    if (it.previous().unlocked) {
                        return@let it.nextIndex()
                    }
                }
                return@let -1
            }
        val newFirstLockedIndex = newKeypoints.listIterator(newKeypoints.size)
            .let {
                while (it.hasPrevious()) {
                    if (it.previous().unlocked) {
                        return@let it.nextIndex()
                    }
                }
                return@let -1
            }
        // Example: the old last unlocked index is 1 and the new one is 2, so the view is told to
        // show the list at index 2.
        if (newFirstLockedIndex > oldFirstLockedIndex) { // newly unlocked one or more secondary items
            mView.showKeypointsAtIndex(newKeypoints, newFirstLockedIndex)
            return
        }
        // Sub-keypoints from all entries are flattened so their ids can be matched across entries.
        val oldTertiaryItems = arrayListOf<KeypointTertiaryItem>()
        oldKeypoints.forEach {
            it.subKeypoints?.let { subKeypoints -> oldTertiaryItems.addAll(subKeypoints) }
        }
        val newTertiaryItems = arrayListOf<KeypointTertiaryItem>()
        newKeypoints.forEach {
            it.subKeypoints?.let { subKeypoints -> newTertiaryItems.addAll(subKeypoints) }
        }

        // Picks the first new sub-keypoint whose maxStar is higher than that of the old item with
        // the same id. An id missing from the old list counts as -1, so it matches whenever its
        // maxStar is 0 or more. Example: old maxStar 1 and new maxStar 2 selects the item.
        val justStarredItem: KeypointTertiaryItem? = newTertiaryItems.find { newItem ->
            val oldItem = oldTertiaryItems.firstOrNull { it.id == newItem.id }
            val oldItemStarCount = oldItem?.maxStar ?: -1
            oldItemStarCount < newItem.maxStar
        }

        if (justStarredItem != null) { // a tertiary item gained stars
            mView.showKeypointsWithTertiary(newKeypoints, justStarredItem)
            return
        }

        // Nothing was unlocked and no stars were gained, so the list is simply redrawn.
        mView.showKeypoints(newKeypoints)
    }

    /**
     * The loading dialog shown here is dismissed in both the success action and the fail action.
     */
    private fun requestDetail(call: Call<QuizDetailVO>?) {
        mView.showLoadingDialog()
        QuizRequests.enqueueQuizDetail(
            mView, call,
            successAction = {
                mView.dismissLoadingDialog()
                mView.showQuizDetail(it)
            },
            failAction = {
                mView.dismissLoadingDialog()
            })
    }
}
