/*
 * Shows the query error list on top of the shared error-book list base, supplying its fetch call,
 * empty state, tab buttons and a delete confirmation. Deletion takes two steps: onDeleteAction
 * shows QueryListDeleteDialog, and then the DIALOG_BUTTON_CLICKED broadcast for that dialog passes
 * the adapter's checked positions to deleteSelected. EventBus carries the other signals. A
 * CountEvent with value 1 switches this list into edit mode, StateProvider clicks on the top state
 * row reload the list or open the camera, and the quiz button posts a PageNameEvent. The quiz list
 * filters on value 0 instead, so each CountEvent acts on only one of the two lists.
 */
package com.vallenix.android.leo.fragment

import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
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

class WrongBookQueryListFragment: WrongBookBaseListFragment() {


    /**
     * Confirmation dialog that only logs its showing and its button clicks under logPage; the
     * fragment's onBroadcast does the actual deletion.
     */
    class QueryListDeleteDialog: ButtonStyleDialogFragment() {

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
        // Value 1 is the value that onSelectModeEvent in this class accepts; the quiz list posts 0
        // instead.
        EventBus.getDefault().post(CountEvent(1))
    }

    override fun getEmptyState(): StateData.StateViewState {
        return StateData.StateViewState.emptyWrongBookQueryList
    }

    /**
     * size and cursor are passed unchanged to getQueryErrorList.
     */
    override fun createFetchCall(size: Long, cursor: Int): Call<MathErrorBookVO>? {
        return RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getQueryErrorList(size, cursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateClickEvent(e: StateProvider.StateClickEvent?) {
        // Other list fragments may be subscribed at the same time, so only a visible fragment
        // whose activity hash matches the event's hash reacts.
        if (!isVisible) return
        if (e?.hash != activity?.hashCode()) return
        // The click is handled only when the first row is a StateData with a non-null state; any
        // other first row ends the handler.
        if (items.size <= 0) return
        val data = items[0]
        if (data !is StateData) return
        val state = data.state ?: return
        when (state) {
            // failed and noNetwork retry through loadData; the query-list empty state logs a photo
            // click and opens the camera route with FLAG_ACTIVITY_CLEAR_TOP, and any other state
            // is ignored.
            StateData.StateViewState.failed,
            StateData.StateViewState.noNetwork -> loadData()
            StateData.StateViewState.emptyWrongBookQueryList -> {
                logger.extra("type", "calculation")
                    .logClick(pageName, "photo")
                ARouter.getInstance().build("/eagle/camera")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
            }
            else -> {}
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Checks the query button and unchecks the quiz button, so the shared toggle shows this
        // list as the active one.
        quizBtn.isChecked = false
        queryBtn.isChecked = true
    }


    @OnClick(R.id.quiz)
    fun onQuizClick() {
        val logger = FrogLogBuilder.newInstance()
        logger.logUrl("/click/ErrorList/QuizClick")
        // Whichever subscriber handles PageNameEvent("quiz") does the switch to the quiz list.
        EventBus.getDefault().post(PageNameEvent("quiz"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeEvent(event: CountEvent) {
        // CountEvent values choose a list: 1 is this query list and 0 is the quiz list.
        if (event.value != 1) return
        // Edit mode is entered only when at least one MathErrorVO is present; a list holding only
        // state rows keeps its flag.
        val hasError = items.any { it is MathErrorVO }
        if (hasError) {
            setBrowseMode(false)
        }
    }


    override fun onDeleteAction() {
        // Only opens the confirmation; nothing is removed until onBroadcast sees a button click
        // from this dialog.
        mContextDelegate.showDialog(QueryListDeleteDialog::class.java)
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        // Adds the DIALOG_BUTTON_CLICKED callback so that onBroadcast receives the delete dialog's
        // button clicks.
        return super.onCreateBroadcastConfig().addCallback("DIALOG_BUTTON_CLICKED", this)
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        // isDialogFor limits this to QueryListDeleteDialog on fbActivity, so button clicks in any
        // other dialog delete nothing here.
        if ("DIALOG_BUTTON_CLICKED" == intent.action && DialogButtonClickedIntent(intent)
                .isDialogFor(fbActivity, QueryListDeleteDialog::class.java)
        ) {
            // The checked positions are read when the broadcast arrives, after the dialog closes,
            // so they match what was selected when delete was requested.
            val checkedItems: SparseBooleanArray = adapter.checkedItems
            deleteSelected(checkedItems)
        }
    }

}
