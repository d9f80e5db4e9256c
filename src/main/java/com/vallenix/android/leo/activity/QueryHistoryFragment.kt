/*
 * Shows the user's query history as a grid, grouped under relative-date headers with year labels,
 * and lets the user delete chosen records or the whole history. Records come from the server a
 * page at a time and are merged into historyByDate. rebuildItems then flattens that map into the
 * adapter's items: a section header, a line item before each row of three records, the records
 * themselves, and a trailing spacer. Loading the next page passes the oldest shown record's
 * createdTime. Deletions edit the map and rebuild the list. The fragment receives EventBus events
 * only between onViewCreated and onDestroyView.
 */
package com.vallenix.android.leo.activity

import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.EnvironmentConfig
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.EmptyReplacerData
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.data.QueryHistorySectionData
import com.vallenix.android.leo.data.QueryHistorySectionLineData
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.model.Record
import com.vallenix.android.leo.data2.DatabaseManager as GreenDaoFactory
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.ReloadEvent
import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.leo.fragment.dialog.DeletingProgressDialog
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.provider.StateProvider
import com.vallenix.android.leo.ui.CompatPopupWindow
import com.vallenix.android.leo.ui.LeoActionBar
import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.leo.utils.PopupHelper
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * The fragment owns both historyByDate and items; every change to the map must be followed by
 * rebuildItems and an adapter notify before the grid reflects it.
 */
class QueryHistoryFragment : BaseRecyclerViewFragment<BaseData>() {
    /**
     * Set when a fetch starts and cleared only in that fetch's onComplete, so at most one page
     * request runs at a time.
     */
    private var requesting = false
    /**
     * True once a page comes back with fewer than pageSize raw entries; onLoadMore then stops
     * asking for older records.
     */
    private var noMoreData = false
    @BindView(R.id.bottom_btn)
    lateinit var bottomBtn: View
    private var popupWindow: CompatPopupWindow? = null
    /**
     * Kept so showActionBar can cancel an in-flight page when selection mode starts.
     */
    private var fetchCall: Call<List<OralEvaluateResultVO>>? = null

    private val pageSize = 10
    private val pageName = "historyPage"
    /**
     * Maps a relative-date string to that date's records, in the order they arrived. Insertion
     * order decides section order, and a date split across two pages lands in the same list.
     */
    private val historyByDate = LinkedHashMap<String, MutableList<OralEvaluateResultVO>>()

    /**
     * Confirmation dialog for deleting everything. It has no reference to the fragment and reaches
     * it through a ReloadEvent, which onRemoveAllEvent turns into deleteAllHistory.
     */
    class DeleteAllDialog : ButtonStyleDialogFragment() {
        override fun getMessage(): CharSequence {
            return ViewUtils.getString(R.string.delete_all_query_history)
        }

        override fun onPositiveClicked() {
            super.onPositiveClicked()
            EventBus.getDefault().post(ReloadEvent())
        }

        override fun shouldApplyWindowStyle() = true
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Paired with the unregister in onDestroyView, so bus events never reach a fragment whose
        // view is gone.
        EventBus.getDefault().register(this)

        // Back key leaves batch-selection mode instead of closing the page
        view.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && adapter.isSelectionMode) {
                hideActionBar()
                exitActionBarMode()
                true
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Without focusable-in-touch-mode and focus, the back-key listener set in onViewCreated
        // would never fire.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Pull-to-refresh starts off and is switched on by the first successful refresh, according to
     * isRefreshEnabled.
     */
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false)
        refreshAndLoadMoreRecyclerView.refreshableView.setBackgroundColor(Color.WHITE)
        titleBar!!.setBarDelegate(TitleBarDelegate())
        titleBar!!.setTitle(ViewUtils.getString(R.string.check_history))
        actionBar!!.setTitle(ViewUtils.getString(R.string.batch_manage_title))
        (refreshAndLoadMoreRecyclerView.refreshableView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        // deleteSelected reads the checked positions synchronously, before exitActionBarMode runs,
        // so the selection is captured first.
        bottomBtn.setOnClickListener {
            deleteSelected(adapter.checkedItems)
            exitActionBarMode()
        }
        // Starts the first page load as soon as the list is ready.
        onRefresh()
    }

    override fun isRefreshEnabled(): Boolean {
        return UserManager.getInstance().hasAvatarId()
    }

    override fun onRefresh() {
        // Any beforeTime of zero or less makes fetchHistory treat the call as a refresh.
        fetchHistory(-1)
    }

    override fun onLoadMore() {
        // The last item is the bottom spacer, so the oldest record sits second to last
        if (!noMoreData && items.size > 1 && items[items.size - 2] is OralEvaluateResultVO) {
            adapter.setLoadMoreMessage(true, noMoreData, ViewUtils.getString(R.string.save_history_one_year))
            fetchHistory((items[items.size - 2] as OralEvaluateResultVO).createdTime)
        }
    }

    override fun onListScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateTopText()
    }

    override fun onListScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun getSpanCount() = 47

    override fun getLayoutId() = R.layout.fragment_query_history

    /**
     * The adapter routes load-more back to the fragment and keeps the select-all text and the
     * delete button in step with the selection.
     */
    override fun createAdapter(): RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> {
        return object : MultiTypeAdapter() {
            override fun onLoadMore() {
                this@QueryHistoryFragment.onLoadMore()
            }

            override fun onCheckedChanged() {
                if (adapter.isAllChecked) {
                    actionBar?.setFilterBtnText(ViewUtils.getString(R.string.cancel_select_all))
                } else {
                    actionBar?.setFilterBtnText(ViewUtils.getString(R.string.select_all))
                }
                // The delete button is enabled only while at least one record is checked, and its
                // label shows the count.
                if (adapter.checkedCount > 0) {
                    requireView().findViewById<TextView>(R.id.bottom_btn).text =
                        ViewUtils.getString(R.string.delete_item_format, adapter.checkedCount)
                    requireView().findViewById<TextView>(R.id.bottom_btn).isEnabled = true
                } else {
                    requireView().findViewById<TextView>(R.id.bottom_btn).text =
                        ViewUtils.getString(R.string.delete_item)
                    requireView().findViewById<TextView>(R.id.bottom_btn).isEnabled = false
                }
            }

            /**
             * Only record cells open the detail page, which receives the record serialized to
             * JSON. Headers and line items ignore clicks.
             */
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val item = this@QueryHistoryFragment.items[position]
                if (item is OralEvaluateResultVO) {
                    FrogLogBuilder.newInstance()
                        .addExtra("PhotoId", item.getImageId())
                        .logUrl("/click/History/PhotoClick")
                    ARouter.getInstance().build("/eagle/detail")
                        .withString("oralEvaluateResultVO", JsonUtils.toJson(item))
                        .withSerializable("from", PageFrom.HISTORYPAGE)
                        .navigation(activity)
                }

            }

            // Only selected records count, not section headers or lines
            override fun getCheckedCount() = (0 until checkedItems.size()).count {
                this@QueryHistoryFragment.items[checkedItems.keyAt(it)] is OralEvaluateResultVO
            }
        }
    }

    /**
     * Position 0 holds a loading StateData until the first page arrives. onError and
     * onMessageEvent look for that StateData at index 0.
     */
    override fun loadData() {
        items.clear()
        items.add(
            StateData().setState(
                StateData.StateViewState.loading
            )
        )
    }

    /**
     * The floating year label shows the year of a section header when that header is the first
     * visible item. Other visible items leave the previous text unchanged.
     */
    private fun updateTopText() {
        if (!adapter.isSelectionMode) {
            requireView().findViewById<TextView>(R.id.top_text).visibility = View.VISIBLE

            val index = (refreshAndLoadMoreRecyclerView.refreshableView.layoutManager as GridLayoutManager)
                .findFirstVisibleItemPosition()

            // Index 0 is excluded, so the label is hidden when scrolled to the very top, just as
            // it is in selection mode.
            if (index > 0 && index < items.size) {
                val item = items[index]
                if (item is QueryHistorySectionData) {
                    requireView().findViewById<TextView>(R.id.top_text).text = item.year
                }
            } else {
                requireView().findViewById<TextView>(R.id.top_text).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.top_text).visibility = View.GONE
        }
    }

    /**
     * Calls made while another fetch is running are dropped, not queued.
     */
    private fun fetchHistory(beforeTime: Long) {
        if (requesting) return
        requesting = true
        val isRefresh = beforeTime <= 0L
        fetchCall = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .fetchQueryHistory(beforeTime, pageSize)
        fetchCall!!.enqueue(object : RequestCallback<List<OralEvaluateResultVO>>(this, fetchCall) {
            private var fetchedCount = 0

            // The raw size is recorded before invalid entries are filtered out. Example: 10
            // returned with 2 invalid gives fetchedCount 10, so noMoreData stays false even though
            // only 8 records are shown.
            override fun convertData(result: List<OralEvaluateResultVO>): List<OralEvaluateResultVO> {
                fetchedCount = result.size
                return ListUtils.filterValid(result)
            }

            override fun onSuccess(data: List<OralEvaluateResultVO>) {
                super.onSuccess(data)

                // A short page means the server has nothing older. The count is taken before
                // convertData drops invalid entries.
                noMoreData = fetchedCount < pageSize
                // A refresh empties the map so the first page replaces old groups. Load-more pages
                // are appended into the existing groups instead.
                if (isRefresh) {
                    historyByDate.clear()
                    refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(isRefreshEnabled())
                }
                groupHistory(data)

                // An empty page shows the footer with no tip text.
                val tip = if (data.isNotEmpty()) ViewUtils.getString(R.string.save_history_one_year) else ""
                // Posting defers the footer update until after the synchronous
                // notifyDataSetChanged below.
                refreshAndLoadMoreRecyclerView.post {
                    adapter.setLoadMoreMessage(true, noMoreData, tip)
                }

                adapter.notifyDataSetChanged()
            }

            // A failed refresh updates the state view only while no records are shown, that is,
            // while index 0 is still a StateData. Otherwise it returns quietly and the current
            // list stays.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (isRefresh) {
                    if (CollectionUtils.isEmpty(items) || items[0] !is StateData) {
                        return
                    }

                    // The network-error reason picks the no-network view, and every other failure
                    // picks the generic failed view. Either one can be retried through
                    // onMessageEvent.
                    if (failedReason == RequestCallback.FailedReason.NET_ERROR) {
                        (items[0] as StateData).setState(
                            StateData.StateViewState.noNetwork
                        )
                    } else {
                        (items[0] as StateData).setState(
                            StateData.StateViewState.failed
                        )
                    }
                    // Pull-to-refresh stays off until a later successful refresh turns it back on.
                    refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false)
                    adapter.notifyDataSetChanged()
                } else {
                    // A failed load-more only resets the footer. The cursor is still the oldest
                    // record, so a later load-more retries the same page.
                    adapter.setLoadMoreStatus(true, noMoreData)
                }
            }

            override fun onComplete() {
                super.onComplete()
                // Runs after both success and error, so a failure does not lock out later fetches.
                requesting = false
                refreshAndLoadMoreRecyclerView.onPullDownRefreshComplete()
            }
        })
    }

    /**
     * Each record is appended under the date key produced by TimeUtils.formatRelativeDate. A key
     * seen for the first time goes to the end of the map.
     */
    private fun groupHistory(result: List<OralEvaluateResultVO>) {
        for (record in result) {
            val dateStr = TimeUtils.formatRelativeDate(record.createdTime)
            if (historyByDate.containsKey(dateStr)) {
                historyByDate[dateStr]?.add(record)
            } else {
                val tmpList = ArrayList<OralEvaluateResultVO>()
                tmpList.add(record)
                historyByDate[dateStr] = tmpList
            }
        }

        // When caching is enabled, each fetched record is written as JSON. insertOrReplace makes a
        // re-fetched record overwrite its row, whose key is derived from record.id's hashCode.
        if (EnvironmentConfig.getInstance().isHistoryCacheEnabled) {
            for (record in result) {
                GreenDaoFactory.getInstance().oralInfoDao.insertOrReplace(
                    Record(
                        record.id.hashCode().toLong(),
                        record.id,
                        record.imageId,
                        record.createdTime,
                        JsonUtils.toJson(record)
                    )
                )
            }
        }

        // The whole item list is rebuilt after every page, not patched.
        rebuildItems()
    }

    /**
     * Every header takes its year from the first record in its group. The first header gets false
     * as its third argument and later headers get true.
     */
    private fun rebuildItems() {
        items.clear()
        var sectionIndex = 0
        for (date in historyByDate) {
            val year = TimeUtils.formatYear(date.value[0].createdTime)
            items.add(QueryHistorySectionData(year, date.key, sectionIndex != 0, true))
            // Records are shown three per row; a line item precedes each row
            var lastLineItemNum = date.value.size % 3
            if (lastLineItemNum == 0) {
                lastLineItemNum = 3
            }
            date.value.forEachIndexed { index, item ->
                if (index % 3 == 0) {
                    // Only the line item before the final row of the final section gets false as
                    // its third argument; every other line item gets true.
                    val isLastLine = sectionIndex == historyByDate.size - 1 && index == date.value.size - lastLineItemNum
                    items.add(QueryHistorySectionLineData(year, true, !isLastLine))
                }
                items.add(item)
            }
            sectionIndex++
        }
        // An empty map shows the empty-history state instead of the spacer.
        if (items.isEmpty()) {
            items.add(
                StateData().setState(
                    StateData.StateViewState.emptyQueryHistory
                )
            )
        } else {
            // onLoadMore relies on this spacer being the last item.
            val margin = ToastUtils.dpToPx(8)
            items.add(EmptyReplacerData(margin))
        }
    }

    /**
     * The keys of checkedRecords are positions in items. Headers and line items among them are
     * skipped, so only records are sent for deletion.
     */
    private fun deleteSelected(checkedRecords: SparseBooleanArray) {
        if (checkedRecords.size() == 0 || adapter.itemCount == 0) {
            return
        }

        val deleteItemList = LinkedList<OralEvaluateResultVO>()
        var ids = ""
        for (i in 0 until checkedRecords.size()) {
            val item = items[checkedRecords.keyAt(i)]
            if (item is OralEvaluateResultVO) {
                deleteItemList.add(item)
                // Ids are joined with a trailing comma, which dropLast removes below. For example,
                // "a,b," becomes "a,b".
                ids += item.id + ","
            }
        }
        if (!StringUtils.isNotEmpty(ids)) {
            return
        }

        mContextDelegate.showDialog(DeletingProgressDialog::class.java)
        val deleteCall = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .deleteQueryHistory(ids.dropLast(1))

        deleteCall.enqueue(object : RequestCallback<Void>(this, deleteCall) {
            override fun convertData(result: Void?): Void? {
                return result
            }

            // Each deleted record is found again by recomputing its date key from createdTime.
            override fun onSuccess(data: Void?) {
                super.onSuccess(data)
                for (deleteItem in deleteItemList) {
                    val dateStr = TimeUtils.formatRelativeDate(deleteItem.createdTime)
                    if (historyByDate.containsKey(dateStr)) {
                        historyByDate[dateStr]?.remove(deleteItem)
                        // A group left empty is removed so no header is shown without records.
                        if (historyByDate[dateStr]?.isEmpty() == true) {
                            historyByDate.remove(dateStr)
                        }
                    }
                }
                // The list changes only after the server confirms the deletion. On failure the
                // records stay visible.
                rebuildItems()
                adapter.notifyDataSetChanged()
            }

            override fun onComplete() {
                super.onComplete()
                // The progress dialog is dismissed on both success and failure.
                mContextDelegate.dismissDialog(DeletingProgressDialog::class.java)
            }
        })

    }

    private fun deleteAllHistory() {
        mContextDelegate.showDialog(DeletingProgressDialog::class.java)
        // An empty id list deletes the whole history
        val deleteCall = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .deleteQueryHistory("")

        deleteCall.enqueue(object : RequestCallback<Void>(this, deleteCall) {
            override fun convertData(result: Void?): Void? {
                return result
            }

            // On success the map and the list are both reset to the empty-history state, without a
            // refetch.
            override fun onSuccess(data: Void?) {
                super.onSuccess(data)
                historyByDate.clear()
                items.clear()
                items.add(
                    StateData().setState(
                        StateData.StateViewState.emptyQueryHistory
                    )
                )
                adapter.notifyDataSetChanged()
            }

            override fun onComplete() {
                super.onComplete()
                mContextDelegate.dismissDialog(DeletingProgressDialog::class.java)
            }
        })
    }

    /**
     * Cancelling the fetch keeps a late page from reshuffling positions while the user is checking
     * items. The footer is set to its no-more state for the length of selection mode.
     */
    override fun showActionBar(delegate: LeoActionBar.LeoActionBarDelegate?) {
        super.showActionBar(delegate)
        fetchCall?.cancel()
        fetchCall = null
        requireView().findViewById<FrameLayout>(R.id.bottom_btn_container).visibility = View.VISIBLE
        updateTopText()
        adapter.setLoadMoreStatus(true, true)
    }

    /**
     * Restores the footer with the real noMoreData value and the one-year tip.
     */
    override fun hideActionBar() {
        super.hideActionBar()
        requireView().findViewById<FrameLayout>(R.id.bottom_btn_container).visibility = View.GONE
        updateTopText()
        adapter.setLoadMoreMessage(true, noMoreData, ViewUtils.getString(R.string.save_history_one_year))
    }

    /**
     * Posted by DeleteAllDialog after the user confirms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAllEvent(event: ReloadEvent) {
        deleteAllHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stateClickEvent: StateProvider.StateClickEvent?) {
        // Matching the activity's hashCode limits this to retry taps in this fragment's own
        // activity.
        if (stateClickEvent?.hash == activity?.hashCode() && isVisible && items.size > 0) {
            val stateData = items[0] as? StateData ?: return
            // Only failed and no-network states retry. The state goes back to loading first, then
            // a refresh is issued.
            if (stateData.state == StateData.StateViewState.failed ||
                stateData.state == StateData.StateViewState.noNetwork
            ) {
                stateData.setState(StateData.StateViewState.loading)
                adapter.notifyDataSetChanged()
                onRefresh()
            }
        }
    }

    /**
     * The popup is built on the first tap and reused afterwards. It is shown again at the top of
     * container_root each time.
     */
    private inner class TitleBarDelegate : LeoTitleBar.LeoTitleBarDelegate() {
        override fun onRightClick() {
            super.onRightClick()
            if (popupWindow == null) {
                popupWindow = PopupHelper.showPopupMenu(
                    fbActivity, activity!!.window.decorView,
                    titleBar,
                    arrayOf(
                        ViewUtils.getString(R.string.batch_exercise_manage),
                        ViewUtils.getString(R.string.delete_al)
                    ),
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        when (position) {
                            // Both menu actions show a toast instead of acting when historyByDate
                            // is empty.
                            0 -> {
                                if (historyByDate.isEmpty()) {
                                    ToastUtils.showToast(activity, R.string.no_history_that_can_delete)
                                } else {
                                    showActionBar(ActionBarDelegate())
                                }
                                FrogLogBuilder.newInstance()
                                    .logUrl("/click/History/ManageAllClick")
                            }
                            1 -> {
                                if (historyByDate.isEmpty()) {
                                    ToastUtils.showToast(activity, R.string.no_history_that_can_delete)
                                } else {
                                    // Deletion itself waits for the dialog's positive button,
                                    // which reaches this fragment as a ReloadEvent.
                                    mContextDelegate.showDialog(DeleteAllDialog::class.java)
                                }
                                FrogLogBuilder.newInstance()
                                    .logUrl("/click/History/DeleteAllClick")
                            }
                        }
                        // The popup closes after either option, even when only the toast was
                        // shown.
                        popupWindow?.dismiss()
                    }
                )
            }
            popupWindow?.isClippingEnabled = false
            popupWindow?.showAtLocation(
                requireView().findViewById<LinearLayout>(R.id.container_root),
                Gravity.TOP,
                0,
                0
            )
            popupWindow?.update()
            FrogLogBuilder.newInstance()
                .logUrl("/click/History/EditClick")
        }
    }

    private inner class ActionBarDelegate : LeoActionBar.LeoActionBarDelegate() {
        /**
         * The check mark leaves selection mode the same way the back key does.
         */
        override fun onCheckMarkClick() {
            hideActionBar()
            exitActionBarMode()
        }

        /**
         * The filter button toggles between selecting every item and clearing the selection.
         * notifyDataSetChanged redraws all the check states.
         */
        override fun onFilterClick() {
            if (adapter.isAllChecked) {
                adapter.clearChecked()
            } else {
                adapter.checkAll()
            }
            adapter.notifyDataSetChanged()
        }
    }

}
