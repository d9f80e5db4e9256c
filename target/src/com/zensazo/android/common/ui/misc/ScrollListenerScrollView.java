package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to a single listener.
 */
public class ScrollListenerScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after ScrollView's own handling, with the same four values.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces the previous listener; null stops reporting.
     */
    public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }
}
