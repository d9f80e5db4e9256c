/*
 * Base for list screens built on a RefreshAndLoadMoreRecyclerView. Subclasses supply the adapter,
 * the refresh and load-more handlers and, optionally, a span count. setupList runs after the base
 * onCreate: it wires pull refresh, adds a scroll listener that requests more items at the list
 * end, installs a grid with per-item spans when needed and turns off change animations. The
 * adapter's selection mode blocks load-more and is ended by back press or resetToNormalMode, which
 * also restores the title bar and pull refresh.
 */
package com.vallenix.android.solar.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vallenix.android.solar.common.data.SizeProvider;
import com.vallenix.android.solar.common.ui.SolarActionBar;
import com.vallenix.android.solar.common.ui.SolarTitleBar;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.vallenix.android.solarcommon.annotation.ViewId;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerViewActivity<ItemType> extends BaseActivity {

    @ViewId(name = "title_bar")
    protected SolarTitleBar titleBar;
    @ViewId(name = "list_view")
    protected RefreshAndLoadMoreRecyclerView listView;
    @ViewId(name = "bar_action")
    protected SolarActionBar actionBar;

    /**
     * The span lookup reads this list by adapter position, so it has to stay aligned with the
     * adapter's positions.
     */
    protected List<ItemType> items = new LinkedList<ItemType>();
    /**
     * Not assigned in this class. onScrolled and onBackPressed use it without a null check, so
     * subclasses have to set it.
     */
    protected RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<ItemType> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList();
    }

    protected void setupList() {
        if (isPullRefreshEnabled()) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    BaseRecyclerViewActivity.this.onRefresh();
                }
            });
        } else {
            listView.setPullRefreshEnabled(false);
        }

        // loadMoreRequested belongs to this listener and lasts as long as the listener does.
        listView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loadMoreRequested = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseRecyclerViewActivity.this.onListScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A list with exactly one adapter item, or one in selection mode, never requests
                // more.
                if (adapter.getItemCount() == 1 || adapter.isSelectionMode()) {
                    return;
                }

                // The cast needs a LinearLayoutManager; the GridLayoutManager set below is one.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This is one past the last visible position. With first 10, 5 children and 15
                // total, 15 >= 15 reaches the threshold; with 20 total, 15 < 20 does not.
                int lastVisibleItem = firstVisibleItemPosition + visibleItemCount;

                boolean loadingThreshold = lastVisibleItem >= totalItemCount;
                // Leaving the end clears the flag, so onLoadMore fires once each time the end
                // comes into view, not on every scroll event.
                if (!loadingThreshold) {
                    loadMoreRequested = false;
                } else if (!loadMoreRequested) {
                    // An empty list never triggers load-more, and the flag stays false.
                    if (totalItemCount <= 0) {
                        return;
                    }
                    BaseRecyclerViewActivity.this.onLoadMore();
                    loadMoreRequested = true;
                }
            }
        });

        GridLayoutManager layoutManager = null;
        // A span count of zero or less keeps whatever layout manager the view already has.
        if (getSpanCount() > 0) {
            layoutManager = createLayoutManager();
        }
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions outside items, such as extra adapter rows, take the full row
                    // width.
                    if (position < 0 || position >= items.size()) {
                        return getSpanCount();
                    }
                    ItemType type = items.get(position);
                    // An item that implements SizeProvider sets its own span; any other item takes
                    // the whole row.
                    return (type instanceof SizeProvider) ?
                            ((SizeProvider) type).getSize() : getSpanCount();

                }
            });
            listView.getRefreshableView().setLayoutManager(layoutManager);
        }
        RecyclerView.ItemAnimator itemAnimator = listView.getRefreshableView().getItemAnimator();
        // Change animations are turned off only when the animator is a SimpleItemAnimator.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Called only when getSpanCount is positive; override it to supply a different grid.
     */
    protected GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), getSpanCount());
    }

    protected int getSpanCount() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // While in selection mode, back leaves that mode instead of closing the screen.
        if (adapter.isSelectionMode()) {
            resetToNormalMode();
            return;
        }
        super.onBackPressed();
    }

    protected void showTitleBar() {
        actionBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Tolerates a null adapter, unlike onBackPressed. Pull refresh is re-enabled only if the
     * subclass allows it.
     */
    protected void resetToNormalMode() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
        showTitleBar();
        listView.setPullRefreshEnabled(isPullRefreshEnabled());
    }

    protected abstract void onListScrollStateChanged(RecyclerView recyclerView, int newState);

    protected abstract boolean isPullRefreshEnabled();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();
}
