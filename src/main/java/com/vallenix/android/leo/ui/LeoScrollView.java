/*
 * Nested scroll view that passes scroll changes to a listener and stops intercepting sideways
 * drags while a HorizonScrollableWebView inside it can scroll horizontally. On each intercept call
 * it searches its subtree depth-first for the first such web view. It then tracks the gesture from
 * its ACTION_DOWN point to decide whether the drag is horizontal. canScroll separately reports
 * whether the child is taller than the view.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

public class LeoScrollView extends NestedScrollView {
    private OnScrollChangedListener onScrollChangedListener;
    /**
     * x and y of the latest ACTION_DOWN. Each move is compared with this point, not with the
     * previous move.
     */
    private float[] motionDownPosition = new float[2];
    /**
     * 1 while the gesture counts as horizontal, otherwise 0. It is reset on down and on up.
     */
    private int direction = 0;
    /**
     * Number of horizontal moves still examined. Once it reaches 0, the direction stays fixed for
     * the rest of the gesture.
     */
    private int counter = 3;

    public LeoScrollView(Context context) {
        super(context);
    }

    public LeoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * True when the first child plus padding is taller than this view, and false when there is no
     * child.
     */
    public boolean canScroll() {
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return getHeight() < childHeight + getPaddingTop()
                    + getPaddingBottom();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        HorizonScrollableWebView horizonScrollableWebView = getHorizonScrollableWebViewChild(this);
        if (horizonScrollableWebView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    motionDownPosition[0] = ev.getX();
                    motionDownPosition[1] = ev.getY();
                    direction = 0;
                    counter = 3;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    direction = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (counter > 0) {
                        final float deltaX = ev.getX() - motionDownPosition[0];
                        final float deltaY = ev.getY() - motionDownPosition[1];
                        // Example: a down at (100, 100) and a move to (130, 105) give 30 > 5, so
                        // direction becomes 1 and counter 2. A more vertical move sets counter to
                        // 0, locking the gesture as vertical.
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            direction = 1;
                            counter--;
                        } else {
                            direction = 0;
                            counter = 0;
                        }
                    }
                    break;
                }
            }
            // Returning false leaves the events to the web view. Otherwise NestedScrollView
            // decides as usual.
            if (direction != 0 && horizonScrollableWebView.canScrollHor()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private HorizonScrollableWebView getHorizonScrollableWebViewChild(View v) {
        if (v == null) {
            return null;
        }
        if (v instanceof HorizonScrollableWebView) {
            return (HorizonScrollableWebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final HorizonScrollableWebView horizonScrollableWebView =
                        getHorizonScrollableWebViewChild(viewGroup.getChildAt(i));
                if (horizonScrollableWebView != null) {
                    return horizonScrollableWebView;
                }
            }
        }
        return null;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
