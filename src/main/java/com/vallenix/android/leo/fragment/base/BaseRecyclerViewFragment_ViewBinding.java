/*
 * Connects the fragment's three view fields to views in the inflated layout and clears them again
 * on unbind. The list view is required, so lookup fails if it is missing; the title bar and action
 * bar are optional and stay null when absent.
 */
package com.vallenix.android.leo.fragment.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.LeoActionBar;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;
import com.odaclass.mathcheck.R;

public class BaseRecyclerViewFragment_ViewBinding implements Unbinder {
    private BaseRecyclerViewFragment target;

    @UiThread
    public BaseRecyclerViewFragment_ViewBinding(BaseRecyclerViewFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findOptionalViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
        target.refreshAndLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'refreshAndLoadMoreRecyclerView'", RefreshAndLoadMoreRecyclerView.class);
        target.actionBar = Utils.findOptionalViewAsType(source, R.id.bar_action, "field 'actionBar'", LeoActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseRecyclerViewFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.refreshAndLoadMoreRecyclerView = null;
        target.actionBar = null;
    }
}
