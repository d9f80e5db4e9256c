package com.vallenix.android.solarcommon.dialog;

import android.content.Intent;

import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;

public class DialogCanceledIntent extends DialogIntent {

    public DialogCanceledIntent(Intent intent) {
        super(intent);
    }

    /**
     * hash must equal the host's hashCode for isDialogFor to match.
     */
    public <T extends BaseDialogFragment> DialogCanceledIntent(int hash, Class<T> type) {
        super("DIALOG_CANCELED", hash, type);
    }
}
