/*
 * Wraps a plain vertical RecyclerView in the PullToRefreshBase gesture container and relabels the
 * header so pulling down reads as loading more. createRefreshableView builds the list and stores
 * it in mRecyclerView, which every other method here dereferences, so it must have run first.
 * Pull-down is allowed only while the first adapter item is shown with its top edge inside the
 * list. Pull-up is never allowed.
 */
package com.vallenix.android.solar.common.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.ui.refresh.LoadingLayout;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.vallenix.android.solarcommon.util.ResourceUtils;

/**
 * RecyclerView 下拉加载更多
 *
 */

public class PullToLoadMoreRecyclerView extends PullToRefreshBase<RecyclerView> {
    private RecyclerView mRecyclerView;

    public PullToLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullToLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Clears the last-updated text and, when a header exists, swaps its pull, release and
        // refreshing labels for load-more wording.
        setLastUpdatedLabel("");

        LoadingLayout loadingLayout = getHeaderLoadingLayout();
        if (loadingLayout != null) {
            loadingLayout.setPullLabel(ResourceUtils.getString(R.string.solar_common_pull_to_load_more));
            loadingLayout.setReleaseLabel(ResourceUtils.getString(R.string.solar_common_release_to_load_more));
            loadingLayout.setRefreshingLabel(ResourceUtils.getString(R.string.solar_common_is_loading));
        }

        RecyclerView recyclerView = new RecyclerView(context);
        mRecyclerView = recyclerView;
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_about));
        // The vertical LinearLayoutManager is what makes the top-edge test in isFirstItemVisible
        // meaningful.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Always false, so pulling up never starts the gesture.
        return false;
    }

    @Override
    protected boolean isPullDownToLoadMore() {
        return true;
    }

    /**
     * An empty or adapterless list counts as being at the top, so the pull still works. A first
     * child without an adapter position blocks the pull. Otherwise the list is ready only when
     * that child is item 0 and its top is at or below the list's top; a top of -12 means item 0 is
     * partly scrolled away and returns false.
     */
    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0 || mRecyclerView.getChildCount() == 0) {
            return true;
        }
        int firstVisiblePosition =  mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (firstVisiblePosition == 0) {
            return mRecyclerView.getChildAt(0).getTop() >= 0;
        } else {
            return false;
        }
    }

    /**
     * Both scroll methods forward to the inner list, so callers never need the wrapped view.
     */
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }
}
