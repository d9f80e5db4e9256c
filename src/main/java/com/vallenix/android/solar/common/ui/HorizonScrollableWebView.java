/*
 * A WebView that reports whether it can still scroll horizontally and forwards scroll changes,
 * after WebView has handled them, to an optional SolarScrollView.OnScrollChangedListener.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HorizonScrollableWebView extends WebView {
    public HorizonScrollableWebView(Context context) {
        super(context);
    }

    public HorizonScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canScrollHor(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // range is how far the content can move, e.g. content 2000 wide in a 1000-wide viewport
        // gives 1000, and scrolling right is allowed only while offset is below 999.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * True whenever the content is wider than the viewport, whatever the current position.
     */
    public boolean canScrollHor() {
        return computeHorizontalScrollRange() - computeHorizontalScrollExtent() > 0;
    }

    private SolarScrollView.OnScrollChangedListener onScrollChangedListener;
    public void setOnScrollListener(SolarScrollView.OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
