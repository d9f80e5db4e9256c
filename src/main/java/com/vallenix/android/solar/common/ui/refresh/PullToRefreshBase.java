package com.vallenix.android.solar.common.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a header and a refreshable view. When the view is at its top
 * (isReadyForPullDown), pulling down past the header's height and letting go starts a refresh:
 * the header stays shown and the listener is told; onPullDownRefreshComplete hides the header
 * again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header moves one pixel for every this many pixels the finger moves.
     */
    private static final float PULL_RATIO = 2.5f;
    private static final int SCROLL_DURATION_MS = 200;

    private final LoadingLayout headerLayout;
    private final T refreshableView;
    private final int touchSlop;
    private int headerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    private float lastMotionY;
    private OnRefreshListener<T> refreshListener;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header exists before the refreshable view, so createRefreshableView may configure it.
        headerLayout = new LoadingLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    /**
     * True when pulling down loads more items (older ones) instead of refreshing; the header then
     * keeps no last-updated time.
     */
    protected boolean isPullDownToLoadMore() {
        return false;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(isPullDownToLoadMore() ? "" : label);
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * Ends a refresh started by a pull: the header scrolls away and is ready for the next pull.
     */
    public void onPullDownRefreshComplete() {
        refreshing = false;
        headerLayout.setState(LoadingLayout.State.RESET);
        smoothScrollTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header sits above the top edge until it is pulled into view.
        int height = headerLayout.getHeight();
        if (height != headerHeight) {
            headerHeight = height;
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastMotionY;
                if (!beingDragged && dy > touchSlop && isReadyForPullDown()) {
                    beingDragged = true;
                    lastMotionY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                pullHeader(dy / PULL_RATIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (headerHeight > 0 && -getScrollY() >= headerHeight) {
                    startRefreshing();
                } else {
                    headerLayout.setState(LoadingLayout.State.RESET);
                    smoothScrollTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void pullHeader(float delta) {
        // Scrolling back past the rest position is not allowed: the list takes over from there.
        int scrollY = Math.min(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);
        headerLayout.setState(-scrollY >= headerHeight
                ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
    }

    private void startRefreshing() {
        refreshing = true;
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        smoothScrollTo(-headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
