/*
 * Connects a FastLoginPhoneFragment to views found under a source view: it fills the text,
 * input-cell, button, close-image and agreements fields, and routes taps on the next button and
 * close image to onLoginClick and onCloseClick. The two tapped views are kept here so unbind can
 * detach their listeners after nulling the fragment's fields, and unbind may run only once.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.RichInputCell;
import com.odaclass.mathcheck.R;

public final class FastLoginPhoneFragment_ViewBinding implements Unbinder {
    private FastLoginPhoneFragment target;

    /**
     * Held only so unbind can remove the click listener after the fragment's own nextBtn field is
     * nulled.
     */
    private View viewNextBtn;

    private View viewImageClose;

    @UiThread
    public FastLoginPhoneFragment_ViewBinding(final FastLoginPhoneFragment target, View source) {
        this.target = target;

        target.textLogin = Utils.findRequiredViewAsType(source, R.id.text_login, "field 'textLogin'", TextView.class);
        target.phoneCell = Utils.findRequiredViewAsType(source, R.id.phone_cell, "field 'phoneCell'", RichInputCell.class);
        View view;
        // One lookup serves both the field and the click handler, so the description names both
        // for the error raised when the view is absent.
        view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onLoginClick'");
        target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
        viewNextBtn = view;
        // The debouncing listener drops a rapid second tap, so onLoginClick does not run twice for
        // one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_close, "field 'imageClose' and method 'onCloseClick'");
        target.imageClose = Utils.castView(view, R.id.image_close, "field 'imageClose'", ImageView.class);
        viewImageClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        target.agreements = Utils.findRequiredViewAsType(source, R.id.tv_agreements, "field 'agreements'", TextView.class);
    }

    @Override
    public void unbind() {
        FastLoginPhoneFragment target = this.target;
        // A second unbind fails here instead of dereferencing view fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textLogin = null;
        target.phoneCell = null;
        target.nextBtn = null;
        target.imageClose = null;
        target.agreements = null;

        viewNextBtn.setOnClickListener(null);
        viewNextBtn = null;
        viewImageClose.setOnClickListener(null);
        viewImageClose = null;
    }
}
