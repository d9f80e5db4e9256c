/*
 * Looks up the required root_container FrameLayout, stores it in the fragment's root field, and
 * drops it again on unbind.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class WrongBookLeoQuestionDetailFragment_ViewBinding implements Unbinder {
    private WrongBookLeoQuestionDetailFragment fragment;

    @UiThread
    public WrongBookLeoQuestionDetailFragment_ViewBinding(WrongBookLeoQuestionDetailFragment fragment, View source) {
        this.fragment = fragment;
        // Throws if root_container is absent or not a FrameLayout, so a bad layout fails as soon
        // as the binder is created.
        fragment.root = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'root'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        WrongBookLeoQuestionDetailFragment fragment = this.fragment;
        // Null here means unbind has already run once.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.root = null;
    }
}
