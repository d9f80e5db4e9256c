/*
 * Shows a one-button status dialog whose confirm button closes it and reports the click, with the
 * fragment's arguments, to the context delegate as a DialogButtonClickedIntent.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.odaclass.mathcheck.R;

public class SendEmailStatusDialogFragment extends BaseDialogFragment {

    @BindView(R.id.btn_confirm)
    TextView confirmBtn;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Theme_Dialog_HalfBlackBackground);
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_send_to_email_success, null));
        dialog.setCancelable(true);
        // A null listener still makes the background view clickable, so taps on it are consumed
        // instead of reaching the views below.
        dialog.findViewById(R.id.container_bg).setOnClickListener(null);
        return dialog;
    }

    @Override
    protected void bindDialog(BaseDialogFragment dialogFragment, Dialog dialog) {
        ButterKnife.bind(dialogFragment, dialog);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The dialog is dismissed before the intent is sent, so the click handler runs with the
        // dialog already closing.
        dismiss();
        DialogButtonClickedIntent intent = new DialogButtonClickedIntent(this);
        intent.putArgs(getArguments());
        contextDelegate.sendMessage(intent);
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }
}
