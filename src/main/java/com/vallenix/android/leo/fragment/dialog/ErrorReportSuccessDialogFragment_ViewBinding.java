/*
 * Attaches the dialog button's click to onBtnClick and removes it on unbind. The button view is
 * kept in a field so that unbind can detach the listener from the same view.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class ErrorReportSuccessDialogFragment_ViewBinding implements Unbinder {
    private ErrorReportSuccessDialogFragment target;

    private View view;

    @UiThread
    public ErrorReportSuccessDialogFragment_ViewBinding(final ErrorReportSuccessDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_btn, "method 'onBtnClick'");
        this.view = view;
        // The debouncing listener drops taps that arrive before the previous one has been handled,
        // so a rapid double tap reaches onBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ErrorReportSuccessDialogFragment target = this.target;
        // Guards against a second unbind, since target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view.setOnClickListener(null);
        view = null;
    }
}
