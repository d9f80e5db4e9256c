package com.vallenix.android.solarcommon.broadcast;

import android.content.Intent;
import android.os.Bundle;

/**
 * Builds an intent with arguments.
 */
public class IntentHolder {
    protected Intent intent;

    public IntentHolder(String action) {
        intent = new Intent(action);
    }

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Stored under the extra key "args"; calling again replaces the earlier bundle.
     */
    public void putArgs(Bundle args) {
        intent.putExtra("args", args);
    }
}
