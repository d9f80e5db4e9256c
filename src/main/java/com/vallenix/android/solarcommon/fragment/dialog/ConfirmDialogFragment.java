/*
 * Alert-style confirmation dialog whose title, message and button labels come from overridable
 * getters. By default only OK and Cancel buttons appear. A positive click dismisses the dialog and
 * posts a DialogButtonClickedIntent carrying the fragment's arguments; a negative click dismisses
 * it and posts the same cancel event as a back-press cancel.
 */
package com.vallenix.android.solarcommon.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.delegate.FragmentDelegate;

public abstract class ConfirmDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getFbActivity());

        CharSequence title = getTitle();
        CharSequence message = getMessage();
        CharSequence positiveText = getPositiveText();
        CharSequence negativeText = getNegativeText();

        // Each part is added only when its getter returns non-null, so returning null from
        // getPositiveText or getNegativeText removes that button entirely.
        if (title != null) {
            dialogBuilder.setTitle(title);
        }

        if (message != null) {
            dialogBuilder.setMessage(message);
        }

        if (positiveText != null) {
            dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositiveClicked();
                }
            });
        }

        if (negativeText != null) {
            dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegativeClicked();
                }
            });
        }

        return dialogBuilder.create();
    }

    protected CharSequence getTitle() {
        return null;
    }

    protected CharSequence getMessage() {
        return null;
    }

    protected CharSequence getPositiveText() {
        return getString(R.string.ok);
    }

    protected CharSequence getNegativeText() {
        return getString(R.string.cancel);
    }

    protected void onPositiveClicked() {
        // Dismisses before posting, and copies the fragment arguments into the intent so receivers
        // get the context the dialog was opened with.
        dismiss();
        DialogButtonClickedIntent intent = new DialogButtonClickedIntent(this);
        intent.putArgs(getArguments());
        contextDelegate.sendMessage(intent);
    }

    protected void onNegativeClicked() {
        dismiss();
        // Reuses the base cancel event, so receivers see Cancel the same as a back-press cancel.
        sendCancelEvent();
    }

    @Override
    protected FragmentDelegate createContextDelegate() {
        return new FragmentDelegate(this);
    }
}
