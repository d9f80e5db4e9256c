/*
 * A NestedScrollView that reports every scroll change to one optional listener. When a
 * HorizonScrollableWebView lies anywhere beneath it, it declines to intercept gestures it judges
 * horizontal, so the web view can scroll sideways. The direction is decided from the first few
 * move events after a finger goes down. It uses the down position and a countdown kept in fields
 * between calls, and a vertical move settles the decision at once. canScroll separately reports
 * whether the first child is taller than the view's padded height.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * 这里自定义个ScrollView， 因为有水平滚动的WebView子控件时，为了满足滑动WebView，需要判断触屏拖动方向，这和原ScrollView触屏处理机制不同。
 */

public class SolarScrollView extends NestedScrollView {

    /**
     * Only one listener is kept: a new call replaces the old one, and null turns notifications
     * off.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public SolarScrollView(Context context) {
        super(context);
    }

    public SolarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollChangedListener changedListener) {
        onScrollChangedListener = changedListener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // super runs first, so the scroll position has already changed when the listener is told.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(left, top, oldLeft, oldTop);
        }
    }

    /**
     * 当内容高度大于容器时才回弹，小于时不回弹。
     */
    public boolean canScroll() {
        // Only the first child is measured. For example, with a height of 800 and 10 px padding
        // top and bottom, a child of 790 gives 800 < 810, which is true. With no child, the result
        // is false.
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return getHeight() < childHeight + getPaddingTop() + getPaddingBottom();
        }
        return false;
    }

    private int direction = 0;//0: stand for vertical direction, 1 stands for horizontal direction
    private int counter = 3;//接收几次消息才决定
    /**
     * The x ([0]) and y ([1]) of the most recent ACTION_DOWN; each move is compared against this
     * point, not against the previous move.
     */
    private float[] motionDownPosition = new float[2];

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果控件下包含HorizonScrollableWebView, 且手指拖动方向是水平方向，则不回弹, 以便滑动左右WebView, 当垂直方向拖动时回弹
        HorizonScrollableWebView horizonScrollableWebView = getHorizonScrollableWebViewChild(this);
        // The tree is searched again on every touch event, so a web view added after creation is
        // still found.
        if (horizonScrollableWebView != null) {
            boolean shouldCheckWhenScroll = true;
            int action = ev.getAction();
            switch (action) {
                // A new touch resets the decision to vertical and allows up to three horizontal
                // readings.
                case MotionEvent.ACTION_DOWN:
                    motionDownPosition[0] = ev.getX();
                    motionDownPosition[1] = ev.getY();
                    direction = 0;
                    counter = 3;
                    break;
                // Lifting the finger resets the direction but not the counter; the next
                // ACTION_DOWN resets the counter.
                case MotionEvent.ACTION_UP:
                    direction = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: a down at (100,100) and a move to (130,110) give |30| > |10|, so
                    // the move counts as horizontal and counter goes from 3 to 2. A move to
                    // (105,140) is vertical and sets counter to 0, which freezes the direction as
                    // vertical until the next down. Ties count as vertical.
                    if (counter > 0) {
                        float xDiff = ev.getX() - motionDownPosition[0];
                        float yDiff = ev.getY() - motionDownPosition[1];
                        if (Math.abs(xDiff) > Math.abs(yDiff)) {
                            direction = 1;
                            counter--;
                        } else {
                            direction = 0;
                            counter = 0;
                        }
                    }
                    break;
            }

            // While the gesture is horizontal and the web view can scroll sideways, returning
            // false leaves the events to the children. Otherwise NestedScrollView's own
            // interception decides.
            if (direction != 0) {
                shouldCheckWhenScroll = horizonScrollableWebView.canScrollHor();
                if (shouldCheckWhenScroll) {//如果可在水平方向滚动，则不回弹
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * This is a depth-first search that also checks the view itself. It returns the first match in
     * child order, or null when there is none.
     */
    private HorizonScrollableWebView getHorizonScrollableWebViewChild(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof HorizonScrollableWebView) {
            return (HorizonScrollableWebView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                HorizonScrollableWebView horizonScrollableWebView = getHorizonScrollableWebViewChild(viewGroup.getChildAt(i));
                if (horizonScrollableWebView != null) {
                    return horizonScrollableWebView;
                }
            }
        }
        return null;
    }

    public interface OnScrollChangedListener {

        void onScrolled(int left, int top, int oldLeft, int oldTop);
    }
}
