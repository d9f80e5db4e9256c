/*
 * Binds the quit and continue text views, each both as a field and as a click target for
 * onQuitClick or onContinueClick. Both views are required, so construction fails if either id is
 * absent. The click views are kept in quitView and continueView so that unbind can remove their
 * listeners after clearing the fields.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class ExercisePauseDialog_ViewBinding implements Unbinder {
    private ExercisePauseDialog target;

    private View quitView;
    private View continueView;

    @UiThread
    public ExercisePauseDialog_ViewBinding(final ExercisePauseDialog target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field cast and the listener; the description names both uses
        // for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.text_quit, "field 'quitText' and method 'onQuitClick'");
        target.quitText = Utils.castView(view, R.id.text_quit, "field 'quitText'", TextView.class);
        quitView = view;
        // Debounced so that rapid repeated taps invoke the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_continue, "field 'continueText' and method 'onContinueClick'");
        target.continueText = Utils.castView(view, R.id.text_continue, "field 'continueText'", TextView.class);
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinueClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExercisePauseDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.quitText = null;
        target.continueText = null;

        quitView.setOnClickListener(null);
        quitView = null;
        continueView.setOnClickListener(null);
        continueView = null;
    }
}
