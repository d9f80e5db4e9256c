/*
 * Shows the signed-in user's exam history as a list grouped into date sections, paged from the
 * server ten entries at a time, and lets the user open an entry, delete chosen entries or delete
 * all of them. fetchHistory pulls a page; addHistory files it into sectionMap; rebuildSections
 * flattens sectionMap into the adapter's items list as a header row, the entries, then a spacer or
 * an empty-state row. Deletions call the server first and only edit sectionMap and rebuild after
 * success. EventBus links the confirmation dialog, the retry button on the state row and this
 * fragment, so registration must cover the view's lifetime.
 */
package com.vallenix.android.leo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.data.EmptyReplacerData;
import com.vallenix.android.leo.data.ExamHistoryVO;
import com.vallenix.android.leo.data.QueryHistorySectionData;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.event.IntEvent;
import com.vallenix.android.leo.event.RefreshEvent;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.fragment.dialog.DeletingProgressDialog;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.provider.StateProvider;
import com.vallenix.android.leo.ui.CompatPopupWindow;
import com.vallenix.android.leo.ui.LeoActionBar;
import com.vallenix.android.leo.utils.ListUtils;
import com.vallenix.android.leo.utils.PopupHelper;
import com.vallenix.android.leo.utils.TimeUtils;
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Items are BaseData rows of four kinds: StateData placeholders, QueryHistorySectionData headers,
 * ExamHistoryVO entries and EmptyReplacerData spacing.
 */
public class ExerciseHistoryFragment extends BaseRecyclerViewFragment<BaseData> {

    @BindView(R.id.btn_query)
    CheckedTextView queryBtn;

    @BindView(R.id.container_root)
    LinearLayout rootContainer;
    @BindView(R.id.bottom_btn_container)
    FrameLayout bottomContainer;
    @BindView(R.id.bottom_btn)
    TextView bottomButton;

    @BindView(R.id.top_text)
    TextView topText;

    /**
     * Built on the first title-bar right click and reused on every later click.
     */
    private CompatPopupWindow batchPopup;

    /**
     * Set before a page request is queued and cleared in onComplete, so overlapping fetchHistory
     * calls return at once.
     */
    private boolean loading;

    /**
     * True once a page came back with fewer than ten raw entries; it stops onLoadMore and drives
     * the footer message.
     */
    private boolean reachedEnd;

    // exam history grouped by section title, in display order
    private LinkedHashMap<String, LinkedList<ExamHistoryVO>> sectionMap = new LinkedHashMap<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView; it delivers RefreshEvent to onRemoveAllEvent
        // and StateClickEvent to onMessageEvent.
        EventBus.getDefault().register(this);
        // Key events only reach this listener while the root view has focus, which onResume
        // requests.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // back key leaves the selection mode first
                if (keyCode == KeyEvent.KEYCODE_BACK && adapter.isSelectionMode()) {
                    // The back key is consumed only in selection mode; otherwise returning false
                    // lets the host handle it.
                    hideActionBar();
                    exitActionBarMode();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without touch-mode focus the root view would not receive the back key handled in
        // onViewCreated.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Pull-to-refresh stays off until the first successful refresh turns it on according to
        // isRefreshEnabled.
        refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false);
        refreshAndLoadMoreRecyclerView.getRefreshableView().setBackgroundColor(Color.WHITE);

        titleBar.setBarDelegate(new LeoTitleBar.LeoTitleBarDelegate() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                if (batchPopup == null) {
                    // Menu position 0 starts batch selection and position 1 asks to delete
                    // everything.
                    batchPopup = PopupHelper.showPopupMenu(getFbActivity(), getActivity().getWindow().getDecorView(), titleBar, new String[]{ResourceUtils.getString(R.string.batch_exercise_manage), ResourceUtils.getString(R.string.delete_al)}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {

                                if (sectionMap.isEmpty()) {
                                    ToastUtils.showToast(getActivity(), R.string.no_history_that_can_delete);
                                } else {
                                    // The dialog's positive button posts RefreshEvent, which
                                    // reaches onRemoveAllEvent and deletes all history.
                                    mContextDelegate.showDialog(DeleteHistoryDialog.class);
                                }
                            } else {
                                if (sectionMap.isEmpty()) {
                                    ToastUtils.showToast(getActivity(), R.string.no_history_that_can_delete);
                                } else {
                                    // Enters selection mode; the delegate's check mark leaves it
                                    // and its filter button toggles between all checked and none
                                    // checked.
                                    showActionBar(new LeoActionBar.LeoActionBarDelegate() {

                                        @Override
                                        public void onCheckMarkClick() {
                                            hideActionBar();
                                            exitActionBarMode();
                                        }

                                        @Override
                                        public void onFilterClick() {
                                            if (adapter.isAllChecked()) {
                                                adapter.clearChecked();
                                            } else {
                                                adapter.checkAll();
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                            // Dismissed after either choice, including when only a toast was
                            // shown.
                            batchPopup.dismiss();
                        }
                    });
                }
                // Shown again on every click, since the popup is created only once.
                batchPopup.setClippingEnabled(false);
                batchPopup.showAtLocation(rootContainer, Gravity.TOP, 0, 0);
                batchPopup.update();
            }
        });

        actionBar.setTitle(ResourceUtils.getString(R.string.batch_exercise_manage));
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while rows are being selected; otherwise an IntEvent(0) is
                // posted for another subscriber.
                if (!adapter.isSelectionMode()) {
                    logger.logClick(pageName(), "history");
                    EventBus.getDefault().post(new IntEvent(0));
                }
            }
        });


        // Turning off change animations keeps checked rows from cross-fading on every
        // notifyDataSetChanged.
        RecyclerView.ItemAnimator itemAnimator = refreshAndLoadMoreRecyclerView.getRefreshableView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked positions index into items; deleteSelectedHistory copies the chosen
                // entries before selection mode ends, so its later callback does not depend on the
                // checked state.
                deleteSelectedHistory(adapter.getCheckedItems());
                exitActionBarMode();
            }
        });

        // Starts the first page as soon as the list is set up.
        onRefresh();
    }

    @Override
    protected void showActionBar(LeoActionBar.LeoActionBarDelegate delegate) {
        super.showActionBar(delegate);
        bottomContainer.setVisibility(View.VISIBLE);
        updateTopText();
        // The footer status is overridden while selecting; hideActionBar restores it from
        // reachedEnd.
        adapter.setLoadMoreStatus(true, true);
    }

    @Override
    protected void hideActionBar() {
        super.hideActionBar();
        bottomContainer.setVisibility(View.GONE);
        updateTopText();
        adapter.setLoadMoreMessage(true, reachedEnd, ResourceUtils.getString(R.string.no_more));
    }

    /**
     * Runs on the main thread because it changes the list and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAllEvent(RefreshEvent event) {
        deleteAllHistory();
    }

    /**
     * Shows a progress dialog, asks the server to delete history, and on success drops every
     * section and row and shows the empty-history placeholder.
     */
    private void deleteAllHistory() {
        mContextDelegate.showDialog(DeletingProgressDialog.class);
        Call<Void> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).deleteExamHistory("");
        call.enqueue(new RequestCallback<Void>(this, call) {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                sectionMap.clear();
                items.clear();
                items.add(new StateData().setState(StateData.StateViewState.emptyExamHistory));
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                // The progress dialog opened at the start is closed here rather than in onSuccess.
                mContextDelegate.dismissDialog(DeletingProgressDialog.class);
            }

            @Override
            protected Void convertData(Void data) {
                return data;
            }
        });
    }

    /**
     * Deletes only the checked rows that are history entries; headers, spacers and state rows are
     * skipped, and nothing is sent when no entry is checked. For checked entries with ids 12 and
     * 40, examIds becomes "12,40," and the request sends "12,40".
     */
    private void deleteSelectedHistory(SparseBooleanArray checkedItems) {
        if (checkedItems.size() == 0 || adapter.getItemCount() == 0) {
            return;
        }
        final LinkedList<ExamHistoryVO> selectedExam = new LinkedList<>();
        StringBuffer examIds = new StringBuffer();
        for (int i = 0; i < checkedItems.size(); i++) {
            BaseData baseData = items.get(checkedItems.keyAt(i));
            if (baseData instanceof ExamHistoryVO) {
                ExamHistoryVO item = (ExamHistoryVO) baseData;
                selectedExam.add(item);
                examIds.append(item.getExamId());
                examIds.append(",");
            }
        }
        // When only headers or spacers were checked, no request and no progress dialog are made.
        if (StringUtils.isNotEmpty(examIds.toString())) {
            mContextDelegate.showDialog(DeletingProgressDialog.class);
            // drop the trailing comma
            Call<Void> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).deleteExamHistory(examIds.toString().substring(0, examIds.toString().length() - 1));
            call.enqueue(new RequestCallback<Void>(this, call) {
                @Override
                public void onSuccess(Void result) {
                    super.onSuccess(result);
                    // The section key is recomputed from updatedTime the same way addHistory built
                    // it, so each entry is looked up under the title it was filed under.
                    for (ExamHistoryVO item : selectedExam) {
                        String sectionTitle = TimeUtils.formatRelativeDate(item.getUpdatedTime());
                        if (sectionMap.containsKey(sectionTitle)) {
                            sectionMap.get(sectionTitle).remove(item);
                            // Emptied sections are removed because rebuildSections reads the first
                            // entry of every section.
                            if (sectionMap.get(sectionTitle).isEmpty()) {
                                sectionMap.remove(sectionTitle);
                            }
                        }
                    }
                    // Rows are rebuilt from sectionMap instead of being removed by position, so
                    // headers and the spacer stay consistent.
                    rebuildSections();
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void onComplete() {
                    super.onComplete();
                    mContextDelegate.dismissDialog(DeletingProgressDialog.class);
                }

                @Override
                protected Void convertData(Void data) {
                    return data;
                }
            });
        }
    }

    /**
     * Rebuilds items from sectionMap in insertion order. Each section gets a header holding the
     * year of its first entry, its title and a flag that is false only for the first section, then
     * its entries. Two sections with 2 and 1 entries give header, entry, entry, header, entry,
     * spacer: six rows.
     */
    private void rebuildSections() {
        items.clear();
        int indexOfMap = 0;
        for (String key : sectionMap.keySet()) {
            String section = TimeUtils.formatYear(sectionMap.get(key).get(0).getUpdatedTime());
            items.add(new QueryHistorySectionData(section, key, indexOfMap != 0, true));
            for (ExamHistoryVO item : sectionMap.get(key)) {
                items.add(item);
            }
            indexOfMap++;
        }
        // With no sections the list shows the empty-history state instead of a spacer.
        if (items.isEmpty()) {
            items.add(new StateData().setState(StateData.StateViewState.emptyExamHistory));
        } else {
            // bottom spacing
            items.add(new EmptyReplacerData(ToastUtils.dpToPx(8)));
        }
    }

    /**
     * Pull-to-refresh is only useful with a user that has an avatar id.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return UserHelper.getInstance().hasAvatarId();
    }

    @Override
    protected void onRefresh() {
        // A cursor of -1 marks a first-page load, which clears sectionMap on success.
        fetchHistory(-1);
    }

    // a cursor <= 0 loads the first page
    private void fetchHistory(long updatedTimeCursor) {
        // Returns when a request is already running or the user has no avatar id.
        if (loading || !UserHelper.getInstance().hasAvatarId()) {
            return;
        }
        if (!UserHelper.getInstance().hasAvatarId()) {
            items.add(new StateData().setState(StateData.StateViewState.emptyExamHistory));
            return;
        }
        loading = true;
        // Any cursor of zero or below counts as a refresh; a positive cursor is the updatedTime of
        // the oldest loaded entry.
        final boolean refresh = updatedTimeCursor <= 0;
        Call<List<ExamHistoryVO>> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).fetchExamHistory(updatedTimeCursor, 10);
        call.enqueue(new RequestCallback<List<ExamHistoryVO>>(this, call) {
            // number of entries the server returned, before the validity filter
            private int pageSize;

            @Override
            protected List<ExamHistoryVO> convertData(List<ExamHistoryVO> data) {
                // The raw count is kept before invalid entries are filtered out, so end-of-list is
                // judged by what the server sent: 10 returned with 2 invalid shows 8 rows but
                // reachedEnd stays false.
                pageSize = data == null ? 0 : data.size();
                return ListUtils.filterValid(data);
            }

            @Override
            public void onSuccess(List<ExamHistoryVO> result) {
                super.onSuccess(result);
                reachedEnd = pageSize < 10;
                // A refresh replaces all sections, so sectionMap is cleared before the new page is
                // added.
                if (refresh) {
                    sectionMap.clear();
                    refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(isRefreshEnabled());
                }
                addHistory(result);
                // The footer shows the "no more" text only when this page yielded rows.
                String footView = CollectionUtils.isEmpty(result) ? "" : ResourceUtils.getString(R.string.no_more);
                adapter.setLoadMoreMessage(true, reachedEnd, footView);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(Throwable e) {
                super.onError(e);
                // A failed first page only changes the placeholder when the first row is still a
                // StateData row, so loaded history is never replaced by an error state.
                if (refresh) {
                    if (!CollectionUtils.isEmpty(items) && items.get(0) instanceof StateData) {
                        if (failedReason.equals(RequestCallback.FailedReason.NET_ERROR)) {
                            ((StateData) items.get(0)).setState(StateData.StateViewState.noNetwork);
                        } else {
                            ((StateData) items.get(0)).setState(StateData.StateViewState.failed);
                        }
                        // Pull-to-refresh is turned off in the error state; retry goes through the
                        // state row's click event instead.
                        refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed later page only updates the footer status.
                    adapter.setLoadMoreStatus(false, reachedEnd);
                }
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                // Cleared here so the next refresh or page can start after either result.
                loading = false;
                refreshAndLoadMoreRecyclerView.onPullDownRefreshComplete();
            }
        });

    }

    /**
     * Sorts the page newest first, files each entry under its relative-date title, and rebuilds
     * the rows. Later pages are older, so entries that fall into an existing section are appended
     * at its end in order.
     */
    private void addHistory(List<ExamHistoryVO> historyList) {
        Collections.sort(historyList, new Comparator<ExamHistoryVO>() {
            @Override
            public int compare(ExamHistoryVO o1, ExamHistoryVO o2) {
                return compareUpdatedTime(o1, o2);
            }

            public int compareUpdatedTime(ExamHistoryVO o1, ExamHistoryVO o2) {
                // Longs are compared directly so a newer updatedTime sorts first and equal times
                // keep their relative order in the stable sort.
                if (o1.getUpdatedTime() > o2.getUpdatedTime()) {
                    return -1;
                } else if (o1.getUpdatedTime() < o2.getUpdatedTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (ExamHistoryVO history : historyList) {
            String sectionTitle = TimeUtils.formatRelativeDate(history.getUpdatedTime());
            if (sectionMap.containsKey(sectionTitle)) {
                sectionMap.get(sectionTitle).add(history);
            } else {
                LinkedList<ExamHistoryVO> historyVOS = new LinkedList<ExamHistoryVO>();
                historyVOS.add(history);
                sectionMap.put(sectionTitle, historyVOS);
            }
        }

        rebuildSections();
    }

    @Override
    protected void onLoadMore() {
        // the last item is the bottom spacing, the one before it the oldest history entry
        if (!reachedEnd && items.size() > 1 && items.get(items.size() - 2) instanceof ExamHistoryVO) {
            // The footer message is set before the next page is requested.
            adapter.setLoadMoreMessage(true, reachedEnd, ResourceUtils.getString(R.string.no_more));
            // The oldest shown entry's updatedTime becomes the cursor for the next page.
            fetchHistory(((ExamHistoryVO) items.get(items.size() - 2)).getUpdatedTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateProvider.StateClickEvent event) {
        // Only clicks from a state row in this fragment's activity are handled, and a retry starts
        // only from the failed or no-network state.
        if (event.getHash() == getActivity().hashCode()) {
            if (isVisible && items.size() > 0) {
                BaseData data = items.get(0);
                if (data instanceof StateData) {
                    StateData stateData = (StateData) data;
                    if (stateData.getState().equals(StateData.StateViewState.failed) || stateData.getState().equals(StateData.StateViewState.noNetwork)) {
                        // The row shows loading before the refresh so a second click does not
                        // start another retry.
                        stateData.setState(StateData.StateViewState.loading);
                        adapter.notifyDataSetChanged();
                        onRefresh();
                    }
                }
            }
        }
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The year label follows the first visible row while the list scrolls.
        updateTopText();
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int state) {

    }

    private void updateTopText() {
        if (!adapter.isSelectionMode()) {
            topText.setVisibility(View.VISIBLE);
            int position = ((LinearLayoutManager) refreshAndLoadMoreRecyclerView.getRefreshableView().getLayoutManager()).findFirstVisibleItemPosition();
            // Position 0 or an out-of-range position hides the label, so it stays hidden while the
            // top of the list is on screen.
            if (position <= 0 || position >= items.size()) {
                topText.setVisibility(View.GONE);
            } else {
                BaseData baseData = items.get(position);
                String year = null;
                if (baseData instanceof ExamHistoryVO) {
                    year = TimeUtils.formatYear(((ExamHistoryVO) baseData).getUpdatedTime());
                } else if (baseData instanceof QueryHistorySectionData) {
                    year = ((QueryHistorySectionData) baseData).getYear();
                }

                // A spacer or state row gives no year, so the label keeps its previous text.
                if (StringUtils.isNotEmpty(year)) {
                    topText.setText(year);
                }
            }
        } else {
            topText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    public void loadData() {
        items.clear();
        if (UserHelper.getInstance().hasAvatarId()) {
            items.add(new StateData().setState(StateData.StateViewState.loading));
        } else {
            items.add(new StateData().setState(StateData.StateViewState.emptyExamHistory));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_history;
    }

    @Override
    protected RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> createAdapter() {
        return new MultiTypeAdapter() {
            @Override
            public void onLoadMore() {
                ExerciseHistoryFragment.this.onLoadMore();
            }

            @Override
            public void onCheckedChanged() {
                if (adapter.isAllChecked()) {
                    actionBar.setFilterBtnText(ResourceUtils.getString(R.string.cancel_select_all));
                } else {
                    actionBar.setFilterBtnText(ResourceUtils.getString(R.string.select_all));
                }
                // The delete button is enabled only while at least one history entry is checked,
                // and its text shows that count.
                if (adapter.getCheckedCount() > 0) {
                    bottomButton.setText(ResourceUtils.getString(R.string.delete_item_format, new Object[]{adapter.getCheckedCount()}));
                    bottomButton.setEnabled(true);
                } else {
                    bottomButton.setText(R.string.delete_item);
                    bottomButton.setEnabled(false);
                }
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                BaseData baseData = ExerciseHistoryFragment.this.items.get(position);
                if (baseData instanceof ExamHistoryVO) {
                    logger.logClick(pageName(), "itemButton");
                    ExamHistoryVO historyVO = (ExamHistoryVO) baseData;
                    String path;
                    // The route is chosen by rule type: 2 and 3 each have their own result page,
                    // and every other value opens the quick result page.
                    switch (historyVO.getRuleType()) {
                        case 2:
                            path = "/eagle/result/vertical";
                            break;
                        case 3:
                            path = "/eagle/result/knowledge";
                            break;
                        default:
                            path = "/eagle/result/quick";
                            break;
                    }
                    // The result page receives the exam id and a "_kf" marker set to
                    // "from.history".
                    ARouter.getInstance().build(path).withString("_kf", "from.history").withInt("examId", historyVO.getExamId()).navigation(getActivity());

                }
            }

            @Override
            public int getCheckedCount() {
                int checkedCount = 0;
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (ExerciseHistoryFragment.this.items.get(checkedItems.keyAt(i)) instanceof ExamHistoryVO) {
                        checkedCount++;
                    }
                }
                return checkedCount;
            }
        };
    }

    protected String pageName() {
        return "exerciseHistoryPage";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A close click is logged whenever the fragment is destroyed.
        logger.logClick(pageName(), "closeButton");
    }

    /**
     * Confirmation dialog for deleting all history; its positive button posts RefreshEvent for any
     * registered subscriber.
     */
    public static class DeleteHistoryDialog extends ButtonStyleDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return ResourceUtils.getString(R.string.delete_exercise_history);
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            EventBus.getDefault().post(new RefreshEvent());
        }

        protected boolean hasNegativeButton() {
            return true;
        }
    }
}
