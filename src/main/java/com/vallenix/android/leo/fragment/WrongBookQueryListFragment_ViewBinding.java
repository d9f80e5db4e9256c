/*
 * Builds on the base wrong-book list binding. The parent constructor binds the shared list views
 * first. This class then attaches a debouncing click listener to the view with id quiz, and the
 * listener calls the fragment's onQuizClick. Unbind reverses this, removing the listener before
 * the parent clears its own fields.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

/**
 * Adds only a click handler on the quiz tab. The parent binding has already stored the tab's
 * btn_quiz as quizBtn.
 */
public final class WrongBookQueryListFragment_ViewBinding extends WrongBookBaseListFragment_ViewBinding {
    /**
     * Separate from the parent's private fragment field; only this level's unbind checks and
     * clears it.
     */
    private WrongBookQueryListFragment fragment;
    private View quizButtonView;

    @UiThread
    public WrongBookQueryListFragment_ViewBinding(final WrongBookQueryListFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        View view;
        // Used only as a click target; the fragment gets no field for this view.
        view = Utils.findRequiredView(source, R.id.quiz, "method 'onQuizClick'");
        quizButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onQuizClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here, before the parent's own check is reached.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;
        quizButtonView.setOnClickListener(null);
        quizButtonView = null;
        super.unbind();
    }
}
