/*
 * A ViewPager that, when it checks whether a child view can scroll, asks any
 * HorizonScrollableWebView directly, so the web view scrolls sideways before the pager changes
 * page.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.solarcommon.ui.FbViewPager;

/**
 * ViewPager中如果有水平滚动的WebView, 在水平滚动WebView时，为了让WebView优先于ViewPager进行水平滚动，这里处理WebView事件
 */
public class SolarViewPager extends FbViewPager {
    public SolarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof HorizonScrollableWebView) {
            // dx is negated in the same way as ViewPager's own canScrollHorizontally(-dx) check.
            // checkV, x and y are not used for the web view.
            return ((HorizonScrollableWebView) v).canScrollHor(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
