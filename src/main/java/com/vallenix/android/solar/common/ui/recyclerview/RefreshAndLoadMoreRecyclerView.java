/*
 * Provides a pull-to-refresh container around an inflated RecyclerView, a base adapter that
 * appends a load-more footer row and tracks checked rows, and the footer's view holder. The
 * container forwards the list's scroll callbacks to an optional listener and decides pull-down
 * readiness from whether the list can still scroll up. At touch-down in that state it sends the
 * list a cancelled copy of the event. The adapter keeps checks in a SparseBooleanArray keyed by
 * adapter position. It routes row clicks to either selection toggling or onItemClick, and drives
 * the footer through LoadMoreViewHolder.bindLoadMoreState.
 */
package com.vallenix.android.solar.common.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.leo.data.EmptyReplacerData;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.List;

/**
 * RecyclerView 下拉刷新更多
 *
 */
public class RefreshAndLoadMoreRecyclerView extends PullToRefreshBase<RecyclerView> {
    private RecyclerView mRecyclerView;

    /**
     * Read at each callback by the forwarding listener in createRefreshableView, so it can be set,
     * replaced or cleared with null at any time; only one is held.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    public RefreshAndLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        setLastUpdatedLabel("");
        // Inflated against this container to get layout params but not attached; the layout's root
        // must be a RecyclerView or the cast fails.
        RecyclerView recyclerView =
                (RecyclerView) LayoutInflater.from(context).inflate(R.layout.solar_common_view_recyclerview, this, false);
        mRecyclerView = recyclerView;
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_about));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Ready only when the list cannot scroll further up and no nested scrolling parent
        // consumes a one-pixel upward pre-scroll; dispatchNestedPreScroll returns true when a
        // parent consumed some of it.
        return !mRecyclerView.canScrollVertically(-1)
                && !mRecyclerView.dispatchNestedPreScroll(0, -1, null, null);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only at touch-down while a pull could start does the inner list get a cancel, letting it
        // drop any touch and scroll state it holds before the base class decides whether to
        // intercept.
        if (isReadyForPullDown() && isPullRefreshEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                /*
                 * 以 ACTION_CANCEL 派发给 recyclerView 的 onInterceptTouchEvent，之后还原事件
                 */
                int originalAction = event.getAction();
                event.setAction(MotionEvent.ACTION_CANCEL);
                mRecyclerView.onInterceptTouchEvent(event);
                // The same event object continues through dispatch, so without restoring DOWN both
                // the base class and the list would see a cancelled gesture.
                event.setAction(originalAction);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0 || mRecyclerView.getChildCount() == 0) {
            return true;
        }
        int firstVisiblePosition = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (firstVisiblePosition == 0) {
            return mRecyclerView.getChildAt(0).getTop() >= 0;
        } else {
            return false;
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Subclasses supply the data rows through onCreateItemViewHolder, getItemType and
     * onBindItemViewHolder. This class adds the footer as an extra last position while hasLoadMore
     * is true, so data and adapter positions agree for every row above it.
     */
    public static abstract class SelectableLoadMoreAdapter<ItemType> extends RecyclerView.Adapter {
        /**
         * Subclass view types from getItemType must never equal this value, or that row would be
         * built and bound as the footer.
         */
        private static final int LOAD_MORE_ITEM_VIEW_TYPE = -2;
        /**
         * The footer holder created most recently; the status setters update only this one and do
         * nothing until one has been created.
         */
        protected LoadMoreViewHolder loadMoreHolder;
        private int loadMoreViewType = LOAD_MORE_ITEM_VIEW_TYPE;
        /**
         * Null until setItems; while null, getItemCount is 0 and no footer is shown.
         */
        protected List<ItemType> items = null;

        /**
         * Only true values are stored, since unchecking deletes the key, so size() is the number
         * of checked positions.
         */
        protected SparseBooleanArray checkedItems = new SparseBooleanArray();

        private boolean selectionMode = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == loadMoreViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(getLoadMoreLayoutId(), parent, false);
                loadMoreHolder = new LoadMoreViewHolder(view, null);
                // Passes noMore as true with no message, so a new footer starts collapsed and
                // hidden until a setter reports more data.
                setLoadMoreStatus(true, true);
                return loadMoreHolder;
            } else {
                return onCreateItemViewHolder(parent, viewType);
            }
        }

        public int getLoadMoreLayoutId() {
            return R.layout.solar_common_view_result_list_loadmore;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int itemViewType = getItemViewType(position);
            // Footer clicks reach onLoadMore only while its text is enabled, which
            // bindLoadMoreState allows solely in the click-to-load state, so clicks during a load
            // are ignored.
            if (itemViewType == loadMoreViewType) {
                // click load more text
                ((LoadMoreViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoadMore();
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a click flips the check and rebinds the row so
                        // onBindItemViewHolder sees the new state; otherwise the click goes to
                        // onItemClick.
                        if (selectionMode) {
                            toggleItemChecked(position);
                            notifyItemChanged(position);
                        } else {
                            onItemClick(v, holder, position);
                        }
                    }
                });
                onBindItemViewHolder(holder, position, checkedItems.get(position, false), selectionMode);
            }
        }

        /**
         * set load more status
         * @param loading
         * @param bottomLess are there anything below it ?
         */
        public void setLoadMoreStatus(boolean loading, boolean bottomLess) {
            if (loadMoreHolder != null) {
                loadMoreHolder.bindLoadMoreState(loading, bottomLess, null);
            }
        }

        /**
         * 设置底部展示消息
         *
         * @param loading         是否正在加载
         * @param noMore          暂时没有了 load more 不可用
         * @param loadMoreMessage 显示文案
         */
        public void setLoadMoreMessage(boolean loading, boolean noMore, String loadMoreMessage) {
            if (loadMoreHolder != null) {
                loadMoreHolder.bindLoadMoreState(loading, noMore, loadMoreMessage);
            }
        }


        public void setItems(List<ItemType> list) {
            // Keeps the list itself and neither notifies the adapter nor clears checks, so callers
            // must call a notify method and reset selections whose positions no longer match.
            this.items = list;
        }

        protected List<ItemType> getItems() {
            return this.items;
        }

        @Override
        public int getItemCount() {
            // E.g. 10 items give 11 rows with the footer at position 10, and an empty non-null
            // list gives only the footer row.
            if (items == null) {
                return 0;
            } else if (hasLoadMore()) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (hasLoadMore() && position == getItemCount() - 1) {
                return loadMoreViewType;
            } else {
                return getItemType(position);
            }
        }

        public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, boolean checked, boolean selectionMode);

        /**
         * 非选择模式下点击条目时回调
         *
         * @param parent
         * @param holder
         * @param position
         */
        public abstract void onItemClick(View parent, RecyclerView.ViewHolder holder, int position);

        public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

        /**
         * 返回普通条目的视图类型
         *
         * @param position
         */
        public abstract int getItemType(int position);

        /**
         * 设置条目选中状态
         *
         * @param position
         */
        public void setItemChecked(int position, boolean checked) {
            updateItemChecked(position, checked, false);
        }

        /**
         * onCheckedChanged fires on every call, even when the state does not change.
         */
        protected void updateItemChecked(int position, boolean checked, boolean needToast) {
            if (checked) {
                checkedItems.put(position, checked);
            } else {
                checkedItems.delete(position);
            }
            onCheckedChanged();
        }

        public abstract void onCheckedChanged();

        public abstract void onLoadMore();

        /**
         * 选中的个数,需要过滤 EmptyReplacerData 条目
         *
         * @return
         */
        public int getCheckedCount() {
            // Counts checked positions whose item is EmptyReplacerData and subtracts them; checked
            // positions outside the list, such as the footer, stay in the total. E.g. checks at 0,
            // 2 and 5 with 5 items, where item 2 is EmptyReplacerData, give 3 - 1 = 2. items must
            // be non-null once any check exists.
            int count = 0;
            for (int i = 0; i < checkedItems.size(); i++) {
                int checkedPosition = checkedItems.keyAt(i);
                if (checkedPosition >= 0 && checkedPosition < items.size()
                        && items.get(checkedPosition) instanceof EmptyReplacerData) {
                    count++;
                }
            }
            return checkedItems.size() - count;
        }

        public SparseBooleanArray getCheckedItems() {
            return checkedItems;
        }

        public void checkAll() {
            // Checks each data position but not the footer, calling onCheckedChanged once per
            // item, e.g. 50 times for 50 items, and does not notify the adapter.
            if (items == null) return;
            for (int i = 0; i < items.size(); i++) {
                updateItemChecked(i, true, true);
            }
        }

        public boolean isAllChecked() {
            // Needs one check per data row, e.g. 10 checks when a footer makes 11 rows; unlike
            // getCheckedCount, EmptyReplacerData rows count here, and an empty selection is never
            // all checked.
            return checkedItems.size() > 0
                    && checkedItems.size() == (hasLoadMore() ? getItemCount() - 1 : getItemCount());
        }

        public void clearChecked() {
            // Fires onCheckedChanged once but does not rebind rows; callers notify the adapter.
            checkedItems.clear();
            onCheckedChanged();
        }

        /**
         * 切换条目选中状态
         *
         * @param position
         */
        public void toggleItemChecked(int position) {
            // A missing entry reads as false, so an unchecked row becomes checked.
            setItemChecked(position, !checkedItems.get(position));
        }

        public boolean isItemChecked(int position) {
            return checkedItems.get(position);
        }

        public boolean isSelectionMode() {
            return selectionMode;
        }

        public void setSelectionMode(boolean selectionMode) {
            // Does not clear checks or rebind; rows show the new mode only after the adapter is
            // notified.
            this.selectionMode = selectionMode;
        }

        public boolean hasLoadMore() {
            // Override to return false to drop the footer row; getItemCount and isAllChecked then
            // use the plain item count.
            return true;
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public LoadMoreViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            // The footer layout's root may be the TextView itself; otherwise the layout must
            // contain R.id.clear_history, or the next line fails on null.
            if (itemView instanceof TextView) {
                textView = (TextView) itemView;
            } else {
                textView = itemView.findViewById(R.id.clear_history);
            }
            textView.setOnClickListener(onClickListener);
        }

        /**
         * 设置加载更多状态
         * @param loading         是否正在加载
         * @param noMore          暂时没有了 load more 不可用
         * @param loadMoreMessage 显示文案
         */
        public void bindLoadMoreState(boolean loading, boolean noMore, String loadMoreMessage) {
            if (noMore) {
                if (StringUtils.isNotEmpty(loadMoreMessage)) {
                    // 没有了显示
                    textView.setTextColor(0xFF999999);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(loadMoreMessage);
                    textView.setEnabled(false);
                } else {
                    // Zero height together with GONE collapses the row; the layout params must
                    // already exist, as they do for a view inflated with its parent.
                    textView.getLayoutParams().height = 0;
                    textView.setVisibility(View.GONE);
                    textView.setEnabled(false);
                }
            } else {
                // 点击加载更多 或者 正在加载
                textView.setTextColor(0xFF666666);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setVisibility(View.VISIBLE);

                // Disabled while loading, so the click listener from onBindViewHolder cannot fire
                // until the prompt returns.
                if (loading) {
                    textView.setText(R.string.is_loading_more);
                    textView.setEnabled(false);
                } else {
                    textView.setText(R.string.click_to_load_more);
                    textView.setEnabled(true);
                }
            }
        }
    }
}
