/*
 * Builds on the base wrong-book list binding. After the parent binds the shared list views, this
 * class attaches a debouncing click listener to the view with id check, and the listener calls the
 * fragment's onCheckClick. Its unbind detaches that listener before the parent's unbind runs.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

/**
 * Adds only a click handler on the check tab, which calls onCheckClick. The parent binding has
 * already stored the tab's btn_query as queryBtn.
 */
public final class WrongBookQuizListFragment_ViewBinding extends WrongBookBaseListFragment_ViewBinding {
    private WrongBookQuizListFragment fragment;
    /**
     * Held only so unbind can remove the listener, whose anonymous class keeps the fragment
     * reachable.
     */
    private View queryButtonView;

    @UiThread
    public WrongBookQuizListFragment_ViewBinding(final WrongBookQuizListFragment fragment, View source) {
        // The parent runs first, so its fields are set before this handler exists.
        super(fragment, source);
        this.fragment = fragment;
        View view;
        view = Utils.findRequiredView(source, R.id.check, "method 'onCheckClick'");
        queryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCheckClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the listener is removed and before super.unbind, so a repeat call fails
        // at the check above.
        fragment = null;
        queryButtonView.setOnClickListener(null);
        queryButtonView = null;
        super.unbind();
    }
}
