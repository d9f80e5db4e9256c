/*
 * Base class for a header at the top of a ListView or ScrollView. As the user scrolls it fades its
 * own content out and fades in a separate title bar, which it reaches through
 * HeaderScrollCallback. Subclasses supply the layout id, a content-alpha setter and optional ratio
 * sizing; init inflates and injects that layout before any ratio is applied. Both attach methods
 * register their scroll listener on a later UI pass through post. They share the hasBackground
 * flag, so showBackground and hideBackground fire only when the state changes.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkRelativeLayout;
import com.zensazo.android.common.ui.dimen.Dimens;

public abstract class FadeAwayHeaderView extends YtkRelativeLayout {

    protected abstract void updateViewRatio();
    
    protected abstract boolean needSetRatio();
    
    protected abstract void setContentAlpha(float alpha);
    
    protected abstract int getViewId();

    /**
     * True while the title bar background is shown; it keeps each scroll event from repeating show
     * or hide calls.
     */
    private boolean hasBackground;

    /**
     * Implemented by the owner of the title bar: setAlpha sets the bar's opacity, and
     * getHeaderHeight stands in for a measured height on the scroll-view path.
     */
    public interface HeaderScrollCallback {

        void showBackground();

        int getHeaderHeight();

        void setAlpha(float alpha);

        void hideBackground();

    }

    public FadeAwayHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FadeAwayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeAwayHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated and injected before updateViewRatio runs, so ratio code can reach
        // the injected views.
        inflater.inflate(getViewId(), this);
        ViewInjector.injectView(this, this);

        if (needSetRatio()) {
            updateViewRatio();
        }
    }

    public void setAsListHeader(final ListView listView, final HeaderScrollCallback callback) {
        // Added as a non-selectable header with no data object.
        listView.addHeaderView(this, null, false);
        // The listener is set only after this post runs, so earlier scroll events are not seen; it
        // replaces any scroll listener already on the list.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // The row at position 0 is tracked only while it is on screen; its top
                        // runs from 0 toward negative values as it scrolls away.
                        if (firstVisibleItem == 0) {
                            View scrollTarget = listView.getChildAt(0);
                            if (scrollTarget == null) {
                                return;
                            }
                            int titleHeight = Dimens.navibarHeight;
                            // maxValue is negative when the row is taller than the bar. Example: a
                            // 48 bar and a 248 row give -200, the top at which the row's bottom
                            // meets the bar's bottom.
                            int maxValue = titleHeight - scrollTarget.getMeasuredHeight();
                            handleAlpha(maxValue, scrollTarget.getTop(), callback);
                            // The background turns on once the row's bottom passes above the bar's
                            // bottom edge.
                            if (scrollTarget.getBottom() < Dimens.navibarHeight) {
                                if (!hasBackground) {
                                    callback.showBackground();
                                    hasBackground = true;
                                }
                            } else {
                                if (hasBackground) {
                                    callback.hideBackground();
                                    hasBackground = false;
                                }
                            }
                        } else {
                            // A later row at the top means the header is off screen, so the bar is
                            // made fully opaque once.
                            if (!hasBackground) {
                                callback.setAlpha(1f);
                                callback.showBackground();
                                hasBackground = true;
                            }
                        }
                    }
                });
            }
        });
    }

    public void setAsScrollViewHeader(
            final ScrollListenerScrollView scrollView, final HeaderScrollCallback callback) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setOnScrollListener(
                        new ScrollListenerScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrolled(
                            int l, int t, int oldlt, int oldt) {
                        // t is the positive scroll offset. Example: a 300 header and a 50 bar
                        // switch to the opaque bar at t >= 250; below that the alpha is spread
                        // over 0..250.
                        if (t >= callback.getHeaderHeight() - Dimens.navibarHeight) {
                            if (!hasBackground) {
                                callback.showBackground();
                                callback.setAlpha(1f);
                                hasBackground = true;
                            }
                        } else {
                            int maxValue = callback.getHeaderHeight() - Dimens.navibarHeight;
                            handleAlpha(maxValue, t, callback);
                            if (hasBackground) {
                                callback.hideBackground();
                                hasBackground = false;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Splits the range at half of maxValue. Up to the halfway point the bar stays transparent and
     * the content fades from 1 to 0. Past it the content is hidden and the bar fades in, capped at
     * 1. The same code serves the negative list range and the positive scroll range.
     */
    private void handleAlpha(int maxValue, int value, HeaderScrollCallback callback) {
        // 到半路时开始快速过度
        int half = maxValue / 2;
        if (Math.abs(value) <= Math.abs(half)) {
            callback.setAlpha(0.0f);
            // Example with maxValue -200: half is -100; a top of -40 gives content alpha
            // -(-40+100)/-100 = 0.6, and a top of -150 gives bar alpha (-150+100)/-100 = 0.5.
            float alpha = -1f * (value - half) / half;
            setContentAlpha(alpha);
        } else {
            setContentAlpha(0f);
            float alpha = 1f * (value - half) / half;
            if (alpha > 1) {
                alpha = 1;
            }
            callback.setAlpha(alpha);
        }
    }


}
