/*
 * Base for list screens that load more items as the user scrolls. onCreate wires pull-to-refresh,
 * the scroll listener and an optional grid layout. The adapter is created and filled in
 * initOnBackground, which this class opts into by returning true from isSupportInitOnBackground,
 * and it is attached to the RecyclerView later in initOnForeground. The items list is handed to
 * the adapter and is also read by the grid span lookup, so both must see the same positions. Back
 * press and resetToNormalMode leave selection mode before the screen closes.
 */
package com.vallenix.android.leo.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.SpanSizeProvider;
import com.vallenix.android.leo.ui.LeoActionBar;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表类的 Activity
 */
public abstract class BaseRecyclerViewActivity<ItemType> extends LeoBaseActivity {

    @ViewId(resId = R.id.title_bar)
    protected LeoTitleBar titleBar;

    @ViewId(resId = R.id.list_view)
    protected RefreshAndLoadMoreRecyclerView listView;

    @ViewId(resId = R.id.bar_action)
    protected LeoActionBar actionBar;

    /**
     * Null until initOnBackground runs, which is why onBackPressed and resetToNormalMode check it.
     */
    protected RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<ItemType> adapter;

    /**
     * Passed to the adapter in initOnBackground and indexed by position in the span lookup.
     */
    protected List<ItemType> items = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scroll listener reads adapter without a null check, so it depends on
        // initOnBackground having created it before any scroll.
        setupRecyclerView();
    }

    @Override
    public boolean isSupportInitOnBackground() {
        return true;
    }

    protected void setupRecyclerView() {
        if (canPullToRefresh()) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    BaseRecyclerViewActivity.this.onRefresh();
                }
            });
        } else {
            listView.setPullRefreshEnabled(false);
        }

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener latch that keeps loadMore from firing on every scroll event while the
            // list end stays in view.
            public boolean loading;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseRecyclerViewActivity.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BaseRecyclerViewActivity.this.onScrolled(recyclerView, dx, dy);

                // Load more once, when the end of the list comes into view
                if (adapter.getItemCount() != 1 && !adapter.isSelectionMode()) {
                    // The cast also holds in grid mode, because GridLayoutManager extends
                    // LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Once firstVisibleItemPosition + visibleItemCount falls below totalItemCount
                    // the latch is cleared; otherwise loadMore fires only on the first pass and
                    // never while totalItemCount is 0.
                    if (firstVisibleItemPosition + visibleItemCount < totalItemCount) {
                        loading = false;
                    } else {
                        // Example: first visible 15, 5 children, 20 items gives 20, which is not
                        // below 20, so loadMore runs once. Further scrolls at the bottom are
                        // ignored until the end leaves view.
                        if (!loading && totalItemCount > 0) {
                            loadMore();
                            loading = true;
                        }
                    }
                }

            }
        });
        // With the default of 0 no grid is installed, and the list keeps whatever layout manager
        // it already has.
        if (getSpanCount() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions with no backing item, such as an adapter row past the end of
                    // items, take the full row width.
                    if (position < 0 || position >= items.size()) {
                        return getSpanCount();
                    }
                    ItemType t = items.get(position);
                    // Example: with a span count of 3, an item returning 1 takes a third of the
                    // row; items that are not providers fill the whole row.
                    if (t instanceof SpanSizeProvider) {
                        return ((SpanSizeProvider) t).getSpanSize();
                    }
                    return getSpanCount();
                }
            });
            listView.getRefreshableView().setLayoutManager(gridLayoutManager);
        }
    }

    protected abstract void onScrollStateChanged(RecyclerView recyclerView, int newState);

    protected abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);

    @Override
    public void initOnBackground() {
        super.initOnBackground();
        // The adapter is created before initData so subclasses can use it there; setItems runs
        // after initData, so it receives the filled list.
        adapter = createAdapter();
        initData();
        adapter.setItems(items);
    }

    @Override
    public void initOnForeground() {
        super.initOnForeground();
        // Attaching is done here rather than in initOnBackground.
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, so a second press is needed to close the screen.
        if (adapter != null && adapter.isSelectionMode()) {
            resetToNormalMode();
        } else {
            super.onBackPressed();
        }
    }

    protected void showTitleBar() {
        actionBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
    }

    protected void resetToNormalMode() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
        showTitleBar();
        // Pull-to-refresh goes back to whatever canPullToRefresh allows, matching the choice made
        // in setupRecyclerView.
        listView.setPullRefreshEnabled(canPullToRefresh());
    }

    protected abstract boolean canPullToRefresh();

    protected abstract void loadMore();

    protected abstract void onRefresh();

    public abstract void initData();

    protected abstract RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<ItemType> createAdapter();

    /**
     * Subclasses return a positive column count to switch the list to a grid.
     */
    protected int getSpanCount() {
        return 0;
    }
}
