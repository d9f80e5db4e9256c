/*
 * Extends RecyclerView with two behaviours. A ScrollOffsetListener passed to addOnScrollListener
 * sums vertical scroll distance, clamped at zero, and the last one passed is kept so scrollToTop
 * can reset that sum after jumping to position 0. When the layout manager is a horizontal
 * LinearLayoutManager, dispatchTouchEvent stops the parent from intercepting at touch-down. It
 * lets the parent intercept again once the finger has moved more vertically than horizontally.
 */
package com.vallenix.android.solar.common.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerView extends RecyclerView {
    private ScrollOffsetListener onScrollListener;
    private boolean isHorizontal = false;
    private float preX;
    private float preY;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls typed with a ScrollOffsetListener reach this overload and are remembered; earlier
     * ones stay registered, but scrollToTop resets only the latest.
     */
    public void addOnScrollListener(ScrollOffsetListener listener) {
        super.addOnScrollListener(listener);
        onScrollListener = listener;
    }

    public void scrollToTop() {
        // Stops any fling first so it cannot move the list again after the jump; a layout manager
        // must already be set.
        stopScroll();
        getLayoutManager().scrollToPosition(0);
        // 回到顶部后把累计的偏移量归零
        if (onScrollListener != null && onScrollListener.getOffset() > 0) {
            // A negative dy equal to the sum brings it to zero, e.g. an offset of 240 gives
            // onScrolled(this, 0, -240), and onOffsetChanged then reports 0.
            onScrollListener.onScrolled(this, 0, -(int) onScrollListener.getOffset());
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // False for null or any non-linear manager; a horizontal GridLayoutManager counts, as it
        // extends LinearLayoutManager.
        isHorizontal = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (isHorizontal) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    preX = e.getX();
                    preY = e.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowY = e.getY();
                    float nowX = e.getX();
                    float disY = Math.abs(nowY - preY);
                    float disX = Math.abs(nowX - preX);
                    // Distances are measured from the down point, not the last move; e.g. 5 px
                    // across and 20 px down hands the gesture back to the parent, while equal
                    // distances keep it blocked.
                    if (disY > disX) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public static abstract class ScrollOffsetListener extends RecyclerView.OnScrollListener {
        protected int offset;

        public long getOffset() {
            return offset;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            offset += dy;
            // Clamp: an offset of 30 followed by dy -50 gives -20, stored as 0.
            if (offset < 0) {
                offset = 0;
            }
            onOffsetChanged(recyclerView, offset);
        }

        public abstract void onOffsetChanged(RecyclerView recyclerView, int offset);
    }
}
