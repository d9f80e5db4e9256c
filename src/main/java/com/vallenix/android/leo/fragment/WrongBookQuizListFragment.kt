/*
 * Shows the quiz error list on top of the shared error-book list base, supplying its fetch call,
 * empty state, tab buttons and a delete confirmation. Deletion takes two steps: onDeleteAction
 * shows QuizListDeleteDialog, and then the DIALOG_BUTTON_CLICKED broadcast for that dialog hands
 * the adapter's checked positions to deleteSelected. EventBus carries the other signals. A
 * CountEvent with value 0 puts this list into edit mode, StateProvider clicks on the top state row
 * either reload the list or open the home screen on the exercise tab, and the check button posts a
 * PageNameEvent. The query list filters on value 1, so each CountEvent acts on only one of the two
 * lists.
 */
package com.vallenix.android.leo.fragment

import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.constant.HomeTabPage
import com.vallenix.android.leo.data.MathErrorBookVO
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.CountEvent
import com.vallenix.android.leo.event.PageNameEvent
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.provider.StateProvider
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

class WrongBookQuizListFragment: WrongBookBaseListFragment() {

    /**
     * Confirmation dialog that only logs its creation and button clicks under logPage; the
     * fragment's onBroadcast performs the deletion.
     */
    class QuizListDeleteDialog: ButtonStyleDialogFragment() {

        private val logPage = "calculationErrorBookWindows"

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            frogLogger.logEvent(logPage, "delete")
        }

        override fun getMessage(): CharSequence {
            return ViewUtils.getString(R.string.delete_wrong_book_question_tip)
        }

        override fun getPositiveText(): CharSequence {
            return ViewUtils.getString(R.string.delete_item)
        }

        override fun onNegativeClicked() {
            super.onNegativeClicked()
            frogLogger.logClick(logPage, "cancel")
        }

        override fun onPositiveClicked() {
            super.onPositiveClicked()
            frogLogger.logClick(logPage, "delete")
        }

        override fun shouldApplyWindowStyle(): Boolean {
            return true
        }
    }

    override fun onQuit() {
        // Value 0 is the value that onSelectModeEvent in this class accepts; the query list posts
        // 1.
        EventBus.getDefault().post(CountEvent(0))
    }

    override fun getEmptyState(): StateData.StateViewState {
        return StateData.StateViewState.emptyWrongBookQuizList
    }

    /**
     * size and cursor are passed unchanged to getQuizErrorList.
     */
    override fun createFetchCall(size: Long, cursor: Int): Call<MathErrorBookVO>? {
        return RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getQuizErrorList(size, cursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateClickEvent(e: StateProvider.StateClickEvent?) {
        // Other list fragments may be subscribed at the same time, so only a visible fragment
        // whose activity hash matches the event's hash reacts.
        if (!isVisible) return
        if (e?.hash != activity?.hashCode()) return
        // Handling continues only when the first row is a StateData with a non-null state; any
        // other first row ends the handler.
        if (items.size <= 0) return
        val data = items[0]
        if (data !is StateData) return
        val state = data.state ?: return
        when (state) {
            // failed and noNetwork retry through loadData, and any state not listed here is
            // ignored.
            StateData.StateViewState.failed,
            StateData.StateViewState.noNetwork -> loadData()
            StateData.StateViewState.emptyWrongBookQuizList -> {
                logger.extra("type", "calculation")
                    .logClick(pageName, "photo")
                // The empty quiz list sends the user to the home route with the Exercise tab's
                // pageName, clearing activities above it, and navigates from the activity rather
                // than the context.
                ARouter.getInstance().build("/eagle/home")
                    .withString("pageName", HomeTabPage.Exercise.pageName)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(activity)
            }
            else -> {}
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Checks the quiz button and unchecks the query button, so the shared toggle shows this
        // list as the active one.
        quizBtn.isChecked = true
        queryBtn.isChecked = false
    }

    @OnClick(R.id.check)
    fun onCheckClick() {
        val logger = FrogLogBuilder.newInstance()
        logger.logUrl("/click/ErrorList/CheckClick")
        // Whichever subscriber handles PageNameEvent("check") does the switch to the query list.
        EventBus.getDefault().post(PageNameEvent("check"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeEvent(event: CountEvent) {
        // CountEvent values choose a list: 0 is this quiz list and 1 is the query list; a list
        // holding only state rows keeps its current mode.
        if (event.value != 0) return
        // Edit mode is switched on only when the list has at least one MathErrorVO.
        val hasError = items.any { it is MathErrorVO }
        if (hasError) {
            setBrowseMode(false)
        }
    }


    override fun onDeleteAction() {
        // Only opens the confirmation; nothing is removed until onBroadcast sees a button click
        // from this dialog.
        mContextDelegate.showDialog(QuizListDeleteDialog::class.java)
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        // Adds the DIALOG_BUTTON_CLICKED callback so that onBroadcast receives the delete dialog's
        // button clicks.
        return super.onCreateBroadcastConfig().addCallback("DIALOG_BUTTON_CLICKED", this)
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        // isDialogFor limits this to QuizListDeleteDialog on fbActivity, so button clicks in any
        // other dialog delete nothing here.
        if ("DIALOG_BUTTON_CLICKED" == intent.action && DialogButtonClickedIntent(intent)
                .isDialogFor(fbActivity, QuizListDeleteDialog::class.java)
        ) {
            // The checked positions are read when the broadcast arrives, after the dialog closes,
            // so they match what was selected when delete was requested.
            val checkedItems: SparseBooleanArray = adapter.checkedItems
            deleteSelected(checkedItems)
        }
    }


}
