package com.vallenix.android.solarcommon.dialog;

import android.content.Intent;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;

/**
 * Carries a dialog's class name and its host's hash code as extras, so a receiver can tell which
 * dialog and host a broadcast came from.
 */
public class DialogIntent extends IntentHolder {
    public DialogIntent(Intent intent) {
        super(intent);
    }

    protected <T extends BaseDialogFragment> DialogIntent(String actionName, int hash, Class<T> type) {
        super(actionName);
        setDialogClass(type);
        setComponentHash(hash);
    }

    public <T extends BaseDialogFragment> boolean isDialogFor(FbActivity activity, Class<T> type) {
        return matchesDialog(activity, type);
    }

    /**
     * Both must hold: the fully qualified dialog class is equal, and the host's hashCode equals
     * the stored hash. A missing hash reads as 0.
     */
    private <T extends BaseDialogFragment> boolean matchesDialog(Object host, Class<T> classRef) {
        return hasDialogClass(classRef) &&
                host.hashCode() == getComponentHash();
    }

    private <T extends BaseDialogFragment> boolean hasDialogClass(Class<T> classRef) {
        return getClassName(classRef).equals(getDialogClassName());
    }

    private String getDialogClassName() {
        // This is null when the extra is absent. The equals check then fails, so no dialog
        // matches.
        return intent.getStringExtra("BUNDLE_DIALOG_CLASS");
    }

    private <T extends BaseDialogFragment> void setDialogClass(Class<T> classRef) {
        intent.putExtra("BUNDLE_DIALOG_CLASS", getClassName(classRef));
    }


    private void setComponentHash(int hash) {
        intent.putExtra("component_hash", hash);
    }

    private int getComponentHash() {
        return intent.getIntExtra("component_hash", 0);
    }

    private <T extends BaseDialogFragment> String getClassName(Class<T> classRef) {
        return classRef.getName();
    }
}
