package com.vallenix.android.solarcommon.dialog;

import android.content.Intent;

import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;

public class DialogButtonClickedIntent extends DialogIntent {


    public DialogButtonClickedIntent(Intent intent) {
        super(intent);
    }

    public DialogButtonClickedIntent(BaseDialogFragment host) {
        // Uses the fragment's runtime class, so only that exact class will match.
        super("DIALOG_BUTTON_CLICKED", host.getComponentHash(), host.getClass());
    }
}
