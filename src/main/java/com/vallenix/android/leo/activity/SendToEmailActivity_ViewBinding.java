/*
 * Binds SendToEmailActivity's fields to views found under a source view and wires the delete and
 * send views to onDeleteClick and onSendClick through debouncing listeners. The constructor fails
 * if any required id is missing or has the wrong view type. unbind nulls the activity's fields and
 * removes both listeners, and a second call throws IllegalStateException.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.odaclass.mathcheck.R;

public class SendToEmailActivity_ViewBinding implements Unbinder {
    private SendToEmailActivity target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View deleteView;

    private View sendView;

    @UiThread
    public SendToEmailActivity_ViewBinding(final SendToEmailActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
        target.emailText = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'emailText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'deleteBtn' and method 'onDeleteClick'");
        target.deleteBtn = Utils.castView(view, R.id.btn_delete, "field 'deleteBtn'", ImageView.class);
        deleteView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap cannot clear or send
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_send, "field 'sendText' and method 'onSendClick'");
        target.sendText = Utils.castView(view, R.id.text_send, "field 'sendText'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSendClick();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.view_scroll, "field 'scrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendToEmailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeated unbind hits the exception above.
        this.target = null;

        target.titleBar = null;
        target.emailText = null;
        target.deleteBtn = null;
        target.sendText = null;
        target.scrollView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
