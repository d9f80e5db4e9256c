/*
 * WebView that reports whether its content can still scroll sideways and passes each scroll change
 * to a LeoScrollView listener. LeoScrollView uses the no-argument canScrollHor to leave horizontal
 * drags to this view.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HorizonScrollableWebView extends WebView {

    private LeoScrollView.OnScrollChangedListener onScrollChangedListener;

    /**
     * range is content width minus visible width. For range 500, offset 0 gives false leftwards
     * and true rightwards, and offset 499 gives false rightwards.
     */
    public boolean canScrollHor(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public boolean canScrollHor() {
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        return range > 0;
    }

    public void setOnScrollListener(LeoScrollView.OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public HorizonScrollableWebView(Context context) {
        super(context);
    }

    public HorizonScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
