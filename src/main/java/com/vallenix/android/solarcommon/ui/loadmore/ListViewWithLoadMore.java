/*
 * Extends ListView with a load-more footer row that asks a listener for more data when the user
 * scrolls to the end or taps the row. The view registers itself as its own scroll listener and
 * forwards every scroll event to the listener the caller sets, so the end-of-list check and the
 * caller's scroll handling both run. The footer is created lazily and added before the adapter is
 * attached. It holds the loading state, which blocks repeat requests until the caller sets it back
 * with setLoading(false). Header views are tracked so that context menus are not shown for them.
 */
package com.vallenix.android.solarcommon.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

public class ListViewWithLoadMore extends ListView implements
        AbsListView.OnScrollListener {
    private OnLoadMoreListener loadMoreListener;
    /**
     * Works as a weak set of header views: the keys are the headers and FLAG is only a placeholder
     * value, so a header that is no longer strongly reachable drops out of the map.
     */
    private WeakHashMap<View, Object> headerRef = new WeakHashMap<>();

    private static final Object FLAG = new Object();
    private LoadMoreView loadMoreView;
    /**
     * Holds the caller's listener, because the overridden setOnScrollListener keeps the real
     * listener slot pointing at this view.
     */
    protected OnScrollListener scrollListener;

    public ListViewWithLoadMore(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewWithLoadMore(Context context) {
        super(context);
        init();
    }

    protected void init() {
        // Calls super directly, since the overridden setOnScrollListener would only store the
        // listener instead of registering it.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 如果loadMoreView还没添加，那么先添加
        if (getLoadMoreView() == null) {
            // Adds the footer before super.setAdapter so ListView wraps the adapter together with
            // the footer. addLoadMoreView leaves the footer in loading state, so passing false
            // here switches it to the idle message.
            setLoading(false);
        }
        super.setAdapter(adapter);
    }

    private void addLoadMoreView(LoadMoreView loadMoreView) {
        // Only one footer is kept, so any existing one is removed before the new one takes its
        // place.
        if (getLoadMoreView() != null) {
            removeLoadMoreView();
        }
        this.loadMoreView = loadMoreView;
        innerAddLoadMoreView(loadMoreView);
        // Tapping the footer makes the same guarded request as reaching the end by scrolling.
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                innerLoadMore();
            }
        });
        // A new footer starts in loading state.
        loadMoreView.setLoading(true);
    }

    protected void innerAddLoadMoreView(LoadMoreView loadMoreView) {
        this.addFooterView(loadMoreView);
    }

    private void removeLoadMoreView() {
        LoadMoreView loadMoreView = getLoadMoreView();
        if (loadMoreView == null) {
            return;
        }

        ListAdapter adapter = getAdapter();
        // When the adapter is not a HeaderViewListAdapter, the footer is removed while no adapter
        // is attached, and the same adapter is set again afterwards.
        if (adapter != null && !(adapter instanceof HeaderViewListAdapter)) {
            setAdapter(null);
            innerRemoveLoadMoreView(loadMoreView);
            setAdapter(adapter);
        } else {
            innerRemoveLoadMoreView(loadMoreView);
        }
    }

    protected void innerRemoveLoadMoreView(LoadMoreView loadMoreView) {
        this.removeFooterView(loadMoreView);
        // Clearing the field makes getLoadMoreView() return null, which later setLoading or
        // setAdapter calls treat as needing a new footer.
        this.loadMoreView = null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener only so it can be forwarded to; this view stays registered as the
        // real listener.
        this.scrollListener = l;
    }

    protected void innerLoadMore() {
        LoadMoreView loadMoreView = getLoadMoreView();
        // No request is made while loading or when there is no footer. Loading is not set here, so
        // each further onScroll at the end calls onLoadMore again until setLoading(true) is
        // called.
        if (loadMoreView == null || loadMoreView.isLoading()) {
            return;
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        if (getLoadMoreView() == null) {
            // Inflates the footer lazily; it is created in loading state.
            addLoadMoreView(LoadMoreView.inflate(LayoutInflater
                    .from(getContext())));
        }
        // The footer is only touched when the requested state differs from the current one.
        if (loading) {
            if (!isLoading()) {
                getLoadMoreView().setLoading(true);
            }
        } else {
            if (isLoading()) {
                getLoadMoreView().setLoading(false);
            }
        }
    }

    /**
     * 隐藏加载更多的入口。
     */
    public void hideLoadMore() {
        removeLoadMoreView();
    }

    /**
     * 显示加载更多的入口。
     */
    public void showLoadMore(boolean loading) {
        setLoading(loading);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null)
            this.scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Requests more whenever the last row is in view, and the guard in innerLoadMore stops
        // repeats while loading.
        if (canLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            innerLoadMore();
        }

        // 必须把滚动事件转发出去
        if (this.scrollListener != null)
            this.scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
    }

    protected boolean canLoadMore(int firstVisibleItem, int visibleItemCount,
                                  int totalItemCount) {
        // Example: first 10, visible 5 and total 15 gives 15 >= 15, which is true. An empty list
        // gives 0 >= 0, which is also true.
        return firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    public boolean isLoading() {
        LoadMoreView loadMoreView = getLoadMoreView();
        // Returns false when there is no footer; otherwise the footer's own state decides.
        return loadMoreView != null && loadMoreView.isLoading();
    }

    public boolean hasOnLoadMoreListener() {
        return loadMoreListener != null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        this.loadMoreListener = l;
    }

    protected LoadMoreView getLoadMoreView() {
        return this.loadMoreView;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        // Remembers the header so context menus can be suppressed for it and for anything inside
        // it.
        headerRef.put(v, FLAG);
    }

    private boolean isInHeaderView(View v) {
        for (View view : headerRef.keySet()) {
            // The identity check makes a view count only if it is that exact instance inside a
            // header, not just another view with the same id, and works for views with no id.
            if (isSelfOrAncestor(view, v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSelfOrAncestor(View ancestor, View v) {
        // Walks up the parent chain from v and stops when a parent is null or is not a View.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Returning false means no context menu for headers or for views nested in them; other
        // children keep ListView's behaviour.
        if (isInHeaderView(originalView)) {
            return false;
        }
        return super.showContextMenuForChild(originalView);
    }

    public void scrollToTop() {
        // Posted so the selection runs on a later pass of the UI thread's message queue, after the
        // work already queued there.
        post(new Runnable() {
            @Override
            public void run() {
                ListViewWithLoadMore.this.setSelection(0);
            }
        });
    }
}
