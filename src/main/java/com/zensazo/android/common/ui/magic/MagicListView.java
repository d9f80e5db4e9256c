/*
 * A ListView that passes MagicView registrations to a MagicManager. It asks the manager to start
 * visible magics when notifyScrollChanged is called, or when the list scrolls by at least 5
 * pixels, measured by the top of the first child.
 */
package com.zensazo.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动时通知MagicManager的ListView
 */
public class MagicListView extends ListView {
    private MagicManager delegate;
    /**
     * Starts at -5, so the first onScroll with the first child's top at 0 already differs by 5 and
     * triggers.
     */
    private int lastScrollY = -5;

    public MagicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MagicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicListView(Context context) {
        super(context);
        init();
    }

    public void addMagic(MagicView magic) {
        delegate.register(magic);
    }

    public void notifyScrollChanged() {
        delegate.startVisibleMagic();
    }

    private void init() {
        delegate = new MagicManager();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                int curScrollY;
                if (getChildCount() > 0) {
                    View firstChild = MagicListView.this.getChildAt(0);
                    curScrollY = firstChild.getTop();
                } else {
                    curScrollY = 0;
                }
                // Changes under 5 pixels are skipped, and lastScrollY only moves when a call
                // passes, so slow scrolling still triggers once the total drift reaches 5.
                if (Math.abs(curScrollY - lastScrollY) < 5) {
                    return;
                }
                lastScrollY = curScrollY;
                delegate.startVisibleMagic();
            }
        });
    }
}
