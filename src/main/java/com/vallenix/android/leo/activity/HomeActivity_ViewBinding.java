/*
 * Assigns HomeActivity's pager and root layout from the source view by id, failing during binding
 * if either view is missing. unbind nulls both fields and may run only once.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.HomeIndicatorViewPager;
import com.odaclass.mathcheck.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.indicatorViewPager = Utils.findRequiredViewAsType(source, R.id.home_indicator_viewpager, "field 'indicatorViewPager'", HomeIndicatorViewPager.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // The binding is single-use: the first unbind clears target, so a repeat call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicatorViewPager = null;
        target.rootLayout = null;
    }
}
