/*
 * Binds SendEmailStatusDialogFragment's confirm button. It looks up the required btn_confirm view,
 * stores it as a TextView in confirmBtn, and sends clicks to onConfirmClick. unbind reverses all
 * of this and may be called only once.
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

public class SendEmailStatusDialogFragment_ViewBinding implements Unbinder {
    private SendEmailStatusDialogFragment target;

    private View confirmBtnView;

    @UiThread
    public SendEmailStatusDialogFragment_ViewBinding(final SendEmailStatusDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source. The description text names the field and method
        // in the error message.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
        target.confirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        // The debouncing listener drops a click that arrives right after another, so a rapid
        // double tap calls onConfirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendEmailStatusDialogFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirmBtn = null;

        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
