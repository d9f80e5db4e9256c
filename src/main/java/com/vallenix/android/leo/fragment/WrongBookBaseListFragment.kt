/*
 * Shows a paged list of wrong answers grouped under date headers, with a selection mode for
 * deleting them in a batch; subclasses supply the fetch call, the empty state, and the quit and
 * delete actions. loadData replaces the list with a single loading StateData and requests the
 * first page. Each page's errors go through appendErrors, which places them under a
 * MathErrorDateVO header. onLoadMore continues from the last item's updatedTime. Entering
 * selection mode cancels any pending fetch and closes load-more, and deleteSelected removes the
 * checked errors on the server, regroups what is left and posts the reduced total through
 * EventBus. The item decoration works out its spacing from the kinds of neighbouring entries in
 * items.
 */
package com.vallenix.android.leo.fragment

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.data.MathErrorBookVO
import com.vallenix.android.leo.data.MathErrorDateVO
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.OralErrorVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.VerticalErrorVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.IntPairEvent
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment
import com.vallenix.android.leo.fragment.dialog.DeletingProgressDialog
import com.vallenix.android.leo.fragment.dialog.OralErrorDetailDialog
import com.vallenix.android.leo.fragment.dialog.OralQueryDetailDialogFragment
import com.vallenix.android.leo.fragment.dialog.VerticalErrorDialog
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.ui.LeoActionBar
import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solar.common.multitype.MultiTypePool
import com.vallenix.android.leo.data.EmptyReplacerData
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.delegate.ContextDelegate
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

abstract class WrongBookBaseListFragment: BaseRecyclerViewFragment<BaseData>() {

    protected val pageName = "errorBookPage"
    private val calculationPageName = "calculationErrorBookPage"

    private val pageSize = 20
    /**
     * isLoading lets only one page request run at a time and is cleared in onComplete; isLastPage
     * is set from the size of the last page; pendingCall is kept so showActionBar can cancel it.
     */
    private var isLoading = false
    private var isLastPage = false
    private var pendingCall: Call<MathErrorBookVO>? = null

    @BindView(R.id.container_delete)
    lateinit var deleteContainer: View

    @BindView(R.id.btn_delete)
    lateinit var deleteBtn: TextView

    @BindView(R.id.btn_quiz)
    lateinit var quizBtn: CheckedTextView

    @BindView(R.id.btn_query)
    lateinit var queryBtn: CheckedTextView

    /**
     * Set from the server count on each non-empty page and lowered by the number of deleted ids;
     * every change is posted as the second value of IntPairEvent(0, totalCount).
     */
    private var totalCount = 0

    @BindView(R.id.title_bar)
    lateinit var title_bar: LeoTitleBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Matched by unregister in onDestroyView, so events are only delivered while the view
        // exists.
        EventBus.getDefault().register(this)
        
        // The listener only gets key events while the view has focus, which onResume requests;
        // returning true consumes back only while the adapter is in selection mode.
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) { // back leaves the selection mode first
                if (adapter.isSelectionMode) {
                    setSelectionMode(false)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wrong_book_list
    }

    override fun onListScrollStateChanged(parent: RecyclerView?, newState: Int) {

    }

    override fun getSpanCount(): Int {
        return 1
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // The title bar's right button hands off to the subclass's onQuit, and back interception
        // only logs a click before deferring to the default behaviour.
        title_bar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            override fun onRightClick() {
                onQuit()
            }

            override fun onBackIntercepted(): Boolean {
                FrogLogBuilder.newInstance().logUrl("/click/ErrorList/QuitClick")
                return super.onBackIntercepted()
            }
        })
        refreshAndLoadMoreRecyclerView.refreshableView.setBackgroundColor(Color.WHITE)
        actionBar?.setTitle(ResourceUtils.getString(R.string.batch_exercise_manage))
        actionBar?.setFilterBtnText(ResourceUtils.getString(R.string.select_all))
        // The click is logged, then the subclass decides what to delete in onDeleteAction.
        deleteBtn.setOnClickListener {
            logger.logClick(calculationPageName, "delete")
            onDeleteAction()
        }
        setupItemDecoration()
    }

    override fun onResume() {
        super.onResume()
        // Focus in touch mode is needed for the back-key listener set in onViewCreated to fire.
        view?.setFocusableInTouchMode(true)
        view?.requestFocus()
    }

    /**
     * The paint is reused for every divider; onDraw picks its colour by comparing the gap height
     * with sectionGapHeight (10dp) and itemDividerHeight (1px).
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lightBackgroundColor = Color.parseColor("#F9F9F9")
    private val dividerColor = Color.parseColor("#E9E9E9")
    private val sectionGapHeight = ToastUtils.dpToPx(10)
    private val itemDividerHeight = 1
    private val dateHeaderPadding = ToastUtils.dpToPx(16)
    private fun setupItemDecoration() {
        val divider = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Date headers get 16dp of space above them, and the bottom offset reserves
                // exactly the gap that onDraw later paints, so both use getGapHeight.
                val pos = parent.getChildAdapterPosition(view)
                val childCount = items.size
                if (pos >= 0 && childCount > pos) {
                    outRect.set(
                        0,
                        if (items[pos] is MathErrorDateVO) ToastUtils.dpToPx(16) else 0,
                        0,
                        getGapHeight(pos)
                    )
                }
            }

            // draws the gap below each item: a full-width section gap or an indented divider
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val param = child.layoutParams as RecyclerView.LayoutParams
                    val pos = param.viewLayoutPosition
                    val itemCount = items.size
                    if (pos >= 0 && itemCount > pos) {
                        val height = getGapHeight(pos)
                        // A 1px divider is inset by dateHeaderPadding on both sides; at 3x density
                        // that is 48px, so on a 1080px child it spans 48 to 1032, while a section
                        // gap spans the full width.
                        val left = if (height == itemDividerHeight) dateHeaderPadding else 0
                        val right = child.width - left
                        val top = child.bottom
                        val bottom = top + height
                        paint.color =
                            if (height == sectionGapHeight) lightBackgroundColor else dividerColor
                        c.drawRect(Rect(left, top, right, bottom), paint)
                    }
                }
            }
        }
        refreshAndLoadMoreRecyclerView.refreshableView.addItemDecoration(divider)
    }

    /**
     * An entry that is not a header gets a section gap when the next entry is a header, and a 1px
     * divider when it is not; headers, the last entry and out-of-range positions get 0. For [H1,
     * e1, e2, H2, e3], position 1 gets 1px, position 2 gets sectionGapHeight, and positions 0 and
     * 4 get 0.
     */
    private fun getGapHeight(position: Int): Int {
        val max = items.size - 1
        if (position < 0 || max <= position) {
            return 0
        }
        val item = items[position]
        val next = items[position + 1]
        return when {
            item !is MathErrorDateVO -> {
                if (next is MathErrorDateVO) {
                    sectionGapHeight
                } else {
                    itemDividerHeight
                }
            }
            else -> 0
        }
    }

    abstract fun onQuit()

    /**
     * The single StateData placeholder is what onSuccess and setStateView look for to recognise a
     * first load; -1 is the cursor handed to createFetchCall for the first page.
     */
    override fun loadData() {
        items.clear()
        items.add(StateData().setState(StateData.StateViewState.loading))
        adapter.notifyDataSetChanged()
        fetchWrongOralList(-1L)
    }

    /**
     * On the last page only the footer message is shown again. Otherwise the cursor is the
     * updatedTime of the last item, which is an error because appendErrors always adds an error
     * after its header.
     */
    override fun onLoadMore() {
        if (isLastPage) {
            adapter.setLoadMoreMessage(true, isLastPage, ResourceUtils.getString(R.string.save_wrong_question_for_one_year))
        } else {
            if (items.size > 1 && items[items.size - 1] is BaseData) {
                fetchWrongOralList((items[items.size - 1] as MathErrorVO).updatedTime)
            }
        }
    }

    abstract fun createFetchCall(minId: Long, pageSize: Int): Call<MathErrorBookVO>?

    private fun fetchWrongOralList(minId: Long, pageSize: Int = this.pageSize) {
        // A second request while one is running is dropped, not queued.
        if (isLoading) {
            return
        }

        isLoading = true
        pendingCall = createFetchCall(minId, pageSize)
        pendingCall!!.enqueue(object : RequestCallback<MathErrorBookVO>(this@WrongBookBaseListFragment, pendingCall) {
            override fun convertData(data: MathErrorBookVO?): MathErrorBookVO {
                if (data == null || !data.isValid) {
                    throw DataIllegalException("${MathErrorBookVO::class.java} is null" + " or invalid")
                }

                return data
            }

            override fun onSuccess(data: MathErrorBookVO) {
                super.onSuccess(data)
                // The last page is judged on the raw list size before filtering, so a page of 20
                // that contains 2 invalid errors still allows loading more.
                isLastPage = (data.errors?.size ?: 0) < this@WrongBookBaseListFragment.pageSize
                val newItems = ListUtils.filterValid(data.errors)
                if (!CollectionUtils.isEmpty(newItems)) {
                    updateTotalCount(0, data.count)
                    // Only the first page replaces the loading placeholder; later pages are
                    // appended, and their errors join an existing header when the date matches.
                    if (items.size == 1 && items[0] is StateData) {
                        // Replace content
                        items.clear()
                    }
                    appendErrors(newItems!!)
                } else {
                    // setStateView only changes the placeholder, so an empty later page leaves the
                    // loaded list as it is.
                    setStateView(getEmptyState())
                }
                // When the last page came back empty, the footer gets a plain status; otherwise it
                // shows the one-year retention message.
                if (isLastPage && CollectionUtils.isEmpty(newItems)) {
                    adapter.setLoadMoreStatus(true, isLastPage)
                } else {
                    adapter.setLoadMoreMessage(true, isLastPage, ResourceUtils.getString(R.string.save_wrong_question_for_one_year))
                }

                adapter.notifyDataSetChanged()
            }

            override fun handleFailure(call: Call<MathErrorBookVO>, throwable: Throwable?, isRetry: Boolean) {
                // Cancelled calls are not retried; showActionBar cancels pendingCall when
                // selection mode starts.
                super.handleFailure(call, throwable, !call.isCanceled && isRetry)

                // A cancelled call changes no state, and the failure state only shows when the
                // placeholder is the only entry.
                if (!call.isCanceled && !CollectionUtils.isEmpty(items)) {
                    if (failedReason == RequestCallback.FailedReason.NET_ERROR) {
                        setStateView(StateData.StateViewState.noNetwork)
                    } else {
                        setStateView(StateData.StateViewState.failed)
                    }
                    adapter.setLoadMoreStatus(false, isLastPage)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onComplete() {
                super.onComplete()
                // A new fetch can start only after this reset.
                isLoading = false
            }
        })
    }

    abstract fun getEmptyState(): StateData.StateViewState

    /**
     * For each error, the latest header with the same date is reused or a new one is appended. The
     * converted VO is linked back through dateVO and added to the header's errors list, which must
     * be mutable. Errors e1(d1), e2(d1), e3(d2) added to an empty list give [H(d1), e1, e2, H(d2),
     * e3].
     */
    private fun appendErrors(errors: List<MathErrorVO>) {
        for (error in errors) {
            var date = items.lastOrNull { it is MathErrorDateVO && it.date == error.date } as? MathErrorDateVO
            if (date == null) {
                date = MathErrorDateVO(error.date)
                items.add(date)
            }
            val errorVO = error.getErrorVOByType()
            errorVO.dateVO = date
            (date.errors as MutableList<MathErrorVO>).add(errorVO)
            items.add(errorVO)
        }
    }

    /**
     * delete the checked wrong questions
     * clear them from mem
     * reload when nothing is left
     */
    protected fun deleteSelected(positions: SparseBooleanArray) {
        // Nothing happens when nothing is checked or the adapter is empty.
        if (positions.size() == 0 || adapter.itemCount == 0) {
            return
        }
        // Checked positions are adapter indexes that line up with items; headers are skipped, so
        // only error ids are sent.
        val checkedItems = items.filterIndexed { index, item -> item is MathErrorVO && positions[index] }
        val ids = checkedItems.map { (it as MathErrorVO).id }

        if (ids.isNotEmpty()) {
            mContextDelegate.showDialog(DeletingProgressDialog::class.java)

            // All ids go out in one request as a comma-separated string.
            val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java).deleteOralErrorList(ids.joinToString(","))
            call.enqueue(object : RequestCallback<Void?>(fbActivity as RequestHost, call) {
                override fun convertData(data: Void?): Void? {
                    return data
                }

                override fun onSuccess(data: Void?) {
                    super.onSuccess(data)

                    // Rebuilding from the remaining errors drops the old headers, whose errors
                    // lists still hold deleted entries. If no error is left, the first page is
                    // loaded again.
                    items.removeAll { it is MathErrorVO && ids.contains(it.id) }
                    // regroup the remaining errors by date
                    val newItems = items.filterIsInstance<MathErrorVO>()
                    if (newItems.isNotEmpty()) {
                        items.clear()
                        appendErrors(newItems)
                        adapter.notifyDataSetChanged()
                    } else {
                        loadData()
                    }
                    // Selection mode is closed and the total is reduced by the number of deleted
                    // ids.
                    setBrowseMode(true)
                    updateTotalCount(1, ids.size)
                }

                override fun onComplete() {
                    super.onComplete()
                    // The progress dialog is dismissed in onComplete.
                    mContextDelegate.dismissDialog(DeletingProgressDialog::class.java)
                }
            })
        }
    }

    abstract fun onDeleteAction()

    /**
     * Only a lone placeholder is updated, and nothing is redrawn here, so callers must notify the
     * adapter.
     */
    protected fun setStateView(state: StateData.StateViewState) {
        if (items.size == 1 && items[0] is StateData) {
            (items[0] as StateData).setState(state)
        }
    }

    /**
     * Turning it on shows the action bar, whose filter button switches between checking all items
     * and clearing them; the check mark and turning it off both hide the bar and leave action bar
     * mode.
     */
    private fun setSelectionMode(selectionMode: Boolean) {
        if (selectionMode) {
            actionBar?.visibility = View.VISIBLE
            showActionBar(object : LeoActionBar.LeoActionBarDelegate() {
                override fun onFilterClick() {
                    if (adapter.isAllChecked()) {
                        adapter.clearChecked()
                    } else {
                        adapter.checkAll()
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onCheckMarkClick() {
                    hideActionBar()
                    exitActionBarMode()
                }
            })
        } else {
            actionBar?.visibility = View.GONE
            hideActionBar()
            exitActionBarMode()
        }
    }

    protected fun setBrowseMode(browseMode: Boolean) {
        setSelectionMode(!browseMode)
    }

    /**
     * Type 0 sets an absolute count and any other type subtracts. A server count of 35 followed by
     * deleting 3 posts 32.
     */
    private fun updateTotalCount(type: Int, countChange: Int) {
        when (type) {
            0 -> {
                totalCount = countChange
            }
            else -> {
                totalCount -= countChange
            }
        }
        EventBus.getDefault().post(IntPairEvent(0, totalCount))
    }

    override fun createAdapter(): RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> {
        return object : MultiTypeAdapter() {
            /**
             * Placeholder and empty-replacer rows are not wrapped; every other row is placed in
             * the selectable wrapper layout with a 30dp offset.
             */
            override fun shouldWrap(index: Int): Boolean {
                return index != MultiTypePool.getInstance().getClassIndex(StateData::class.java)
                        && index != MultiTypePool.getInstance().getClassIndex(EmptyReplacerData::class.java)
            }

            override fun createWrapper(layoutInflater: LayoutInflater, parent: ViewGroup?): ViewGroup {
                return layoutInflater.inflate(R.layout.wrong_book_ios_style_list_item_wrapper, parent, false) as ViewGroup
            }

            override fun getWrapOffset(index: Int): Int {
                return ToastUtils.dpToPx(30)
            }

            override fun getLoadMoreLayoutId(): Int {
                return R.layout.view_wrong_book_footer_item
            }

            override fun onLoadMore() {
                this@WrongBookBaseListFragment.onLoadMore()
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, index: Int) {

                // Only MathErrorVO rows react to clicks; headers and placeholders do nothing.
                when (val item = items[index]) {
                    is MathErrorVO -> {
                        val errorVO = item
                        // A query error opens a browser over all items starting at this error.
                        // Oral and vertical errors cast errorVOByType to the matching VO, and
                        // other types do nothing.
                        if (errorVO.type == MathErrorVO.TYPE_QUERY) {
                            val queryBuilder = MathErrorQueryBuilder(items)
                            OralQueryDetailDialogFragment.openWithItems(mContextDelegate,
                                queryBuilder, queryBuilder.indexOf(errorVO))
                        } else if (errorVO.type == MathErrorVO.TYPE_ORAL) {
                            OralErrorDetailDialog.show(mContextDelegate as ContextDelegate, errorVO.getErrorVOByType() as OralErrorVO)
                        } else if (errorVO.type == MathErrorVO.TYPE_VERTICAL){
                            VerticalErrorDialog.show(mContextDelegate as ContextDelegate,errorVO.getErrorVOByType() as VerticalErrorVO)
                        }
                    }
                    else -> Unit
                }
            }

            override fun onCheckedChanged() {
                actionBar?.setFilterBtnText(ResourceUtils.getString(
                    if (adapter.isAllChecked()) {
                        R.string.cancel_select_all
                    } else {
                        R.string.select_all
                    }
                ))
                val selectedItemCount = adapter.checkedCount
                // date headers are checkable too, but are not deleted
                val count = items.filterIndexed { index, item ->  item is MathErrorDateVO && isItemChecked(index)}.size

                val realCount = selectedItemCount - count
                deleteBtn.isEnabled = realCount > 0
                // The text is chosen by checkedCount, while enabling is based on realCount.
                deleteBtn.text = if (adapter.checkedCount > 0) {
                    ResourceUtils.getString(R.string.delete_item_format, realCount)
                } else {
                    ResourceUtils.getString(R.string.delete_item)
                }
            }

            /**
             * Toggling a header applies its new state to all of its errors. Toggling an error
             * checks its header only when every error under that header is checked. Positions come
             * from items.indexOf, so each lookup scans the list.
             */
            override fun toggleItemChecked(position: Int) {
                super.toggleItemChecked(position)
                val checked = isItemChecked(position)

                val item = items[position]
                if (item is MathErrorDateVO) {
                    val errors = item.errors
                    for (error in errors) {
                        setItemChecked(items.indexOf(error), checked)
                    }
                } else if (item is MathErrorVO) {
                    val date = item.dateVO
                    if (date != null) {
                        val datePos = items.indexOf(date)
                        var allChecked = true
                        for (error in date.errors) {
                            if (!isItemChecked(items.indexOf(error))) {
                                allChecked = false
                            }
                        }
                        setItemChecked(datePos, allChecked)
                    }
                }

                notifyDataSetChanged()
            }
        }
    }

    override fun showActionBar(delegate: LeoActionBar.LeoActionBarDelegate) {
        super.showActionBar(delegate)
        // The in-flight page is cancelled and load-more is marked finished so no page arrives
        // while items are being selected.
        pendingCall?.cancel()
        pendingCall = null
        deleteContainer.visibility = View.VISIBLE
        adapter.setLoadMoreStatus(true, true)
    }

    override fun hideActionBar() {
        super.hideActionBar()
        deleteContainer.visibility = View.GONE
        // Leaving selection mode restores the footer from the current isLastPage.
        adapter.setLoadMoreMessage(true, isLastPage, ResourceUtils.getString(R.string.save_wrong_question_for_one_year))
    }

    /**
     * Pull-to-refresh is turned off, so onRefresh is left empty.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onRefresh() {

    }

    override fun isSupportInitOnBackground(): Boolean {
        return false
    }
}
