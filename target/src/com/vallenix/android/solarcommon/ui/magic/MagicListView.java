package com.vallenix.android.solarcommon.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MagicListView extends ListView {
    /**
     * -5 lets the first onScroll with top 0 pass the 5-pixel check, since |0 - (-5)| = 5.
     */
    private int lastScrollY = -5;
    private MagicDelegate delegate;

    public MagicListView(Context context) {
        super(context);
        init();
    }

    public MagicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MagicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        delegate = new MagicDelegate();
        // This takes the list's single scroll listener, and a later setOnScrollListener call
        // replaces it.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int scrollY = 0;
                if (getChildCount() > 0) {
                    scrollY = getChildAt(0).getTop();
                }
                // Visibility is checked again only after a move of at least 5 pixels of the first
                // child's top. This keeps the work per scroll event small.
                if (Math.abs(scrollY - lastScrollY) >= 5) {
                    MagicListView.this.lastScrollY = scrollY;
                    delegate.startVisibleMagic();
                }
            }
        });
    }

    public void addMagic(MagicTarget viewTarget) {
        delegate.register(viewTarget);
    }

    public void notifyScrollChanged() {
        delegate.startVisibleMagic();
    }
}
