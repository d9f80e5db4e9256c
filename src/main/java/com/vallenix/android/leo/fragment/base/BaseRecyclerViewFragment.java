/*
 * Shows items in a RecyclerView with a grid layout, pull-to-refresh and load-more on scroll, plus
 * a selection mode driven by an action bar. Subclasses supply the layout, adapter, span count and
 * data callbacks, and this class wires them together once the views are inflated. The shared items
 * list is filled by loadData in initOnBackground, handed to the adapter, then drawn by
 * notifyDataSetChanged in initOnForeground. Entering selection mode swaps the title bar for the
 * action bar and suspends refresh and load-more until exitActionBarMode restores them.
 */
package com.vallenix.android.leo.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.SpanSizeProvider;
import com.vallenix.android.leo.ui.LeoActionBar;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 使用GridLayoutManager，滑动到底部时加载更多。
 * 支持Selection模式。
 */
public abstract class BaseRecyclerViewFragment<ItemType> extends LeoBaseFragment {

    @BindView(R.id.title_bar)
    @Nullable
    protected LeoTitleBar titleBar;
    @BindView(R.id.list_view)
    protected RefreshAndLoadMoreRecyclerView refreshAndLoadMoreRecyclerView;
    @BindView(R.id.bar_action)
    @Nullable
    protected LeoActionBar actionBar;

    /**
     * Created in onCreate, before any view exists; onScrolled, initOnBackground, initOnForeground
     * and onDetach all use it without a null check.
     */
    protected RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<ItemType> adapter;
    /**
     * Backing data shared by the adapter (through setItems) and by the span lookup, which reads
     * positions from it directly.
     */
    protected List<ItemType> items = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built ahead of super.onCreate so that it is already set when any later hook reads it.
        adapter = createAdapter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();


    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        setupRecyclerView();
    }

    protected void setupRecyclerView() {
        // When refresh is off, pull-to-refresh is disabled outright rather than merely left
        // without a listener.
        if (isRefreshEnabled()) {
            refreshAndLoadMoreRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    BaseRecyclerViewFragment.this.onRefresh();
                }
            });
        } else {
            refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false);
        }

        refreshAndLoadMoreRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Latches after one onLoadMore call so that further scrolling near the end does not
            // fire it again; it clears only when the user scrolls back out of the end zone.
            public boolean loadMoreTriggered;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onListScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled(recyclerView, dx, dy);
                // No load-more while selecting, or when the adapter reports exactly one item.
                if (adapter.getItemCount() == 1 || adapter.isSelectionMode()) {
                    return;
                }
                // The cast holds because the manager set below is a GridLayoutManager, which
                // extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Fires about one screenful before the true end: with 20 items, 8 children visible
                // and last visible position 12, 12 + 8 = 20 ≥ 20 triggers; at position 10, 18 < 20
                // resets the latch.
                if (lastVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    // The totalItemCount check keeps an empty list from asking for more.
                    if (!loadMoreTriggered && totalItemCount > 0) {
                        onLoadMore();
                        loadMoreTriggered = true;
                    }
                } else {
                    // keep scrolling util the user scroll to the end.
                    loadMoreTriggered = false;
                }
            }
        });

        refreshAndLoadMoreRecyclerView.getRefreshableView().setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end of items take the full row, which also keeps items.get
                // from going out of bounds.
                if(position < 0 || position >= items.size()) {
                    return getSpanCount();
                }
                ItemType object = items.get(position);
                // Items implementing SpanSizeProvider choose their own width: with a span count of
                // 3 and a provider returning 1, three such items share a row; all other items fill
                // a whole row.
                if (object instanceof SpanSizeProvider) {
                    return ((SpanSizeProvider) object).getSpanSize();
                } else {
                    return getSpanCount();
                }

            }
        });
        refreshAndLoadMoreRecyclerView.getRefreshableView().setLayoutManager(layoutManager);

    }

    protected abstract boolean isRefreshEnabled();

    protected abstract void onListScrollStateChanged(RecyclerView recyclerView, int newState);

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected abstract int getSpanCount();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    protected abstract RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<ItemType> createAdapter();

    @Override
    public boolean isSupportInitOnBackground() {
        return true;
    }

    @Override
    public void initOnBackground() {
        // loadData must fill items before setItems hands that same list to the adapter; the redraw
        // is left to initOnForeground.
        super.initOnBackground();
        loadData();
        adapter.setItems(items);
    }

    public abstract void loadData();

    @Override
    public void initOnForeground() {
        super.initOnForeground();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        // Leaving selection mode here resets the adapter and restores the title bar and the
        // refresh setting.
        super.onDetach();
        if (adapter.isSelectionMode()) {
            exitActionBarMode();
        }
    }

    /**
     * Enters selection mode: pull-to-refresh off, action bar in place of the title bar, old checks
     * cleared and every row rebound. Both bars are used directly, so the layout must contain them.
     */
    protected void showActionBar(LeoActionBar.LeoActionBarDelegate delegate) {
        refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(false);
        actionBar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.GONE);
        actionBar.setDelegate(delegate);
        actionBar.doAnimation();

        if (adapter != null) {
            adapter.clearChecked();
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    protected void hideActionBar() {
        actionBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
    }

    protected void exitActionBarMode() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }

        hideActionBar();
        // Refresh comes back only if the subclass allows it, matching setupRecyclerView.
        refreshAndLoadMoreRecyclerView.setPullRefreshEnabled(isRefreshEnabled());
    }
}
