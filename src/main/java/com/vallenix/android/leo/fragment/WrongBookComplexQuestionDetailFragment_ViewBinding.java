/*
 * Binds the required FrameLayout with id root_container into the fragment's root field and clears
 * it on unbind; a second unbind throws.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

/**
 * Final, so no subclass binding can extend it, unlike the list bindings in this package.
 */
public final class WrongBookComplexQuestionDetailFragment_ViewBinding implements Unbinder {
    private WrongBookComplexQuestionDetailFragment fragment;

    @UiThread
    public WrongBookComplexQuestionDetailFragment_ViewBinding(WrongBookComplexQuestionDetailFragment fragment, View source) {
        this.fragment = fragment;
        // Required fields
        fragment.root = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'root'", FrameLayout.class);
    }

    @Override
    public void unbind() {
            WrongBookComplexQuestionDetailFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling this first makes any later unbind hit the check above.
        this.fragment = null;
        // Required fields
        fragment.root = null;
    }
}
