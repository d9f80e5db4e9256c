package com.vallenix.android.solarcommon.dialog;

import android.content.Intent;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;

public class KillActivityIntent extends IntentHolder {
    public KillActivityIntent(Intent intent) {
        super(intent);
    }

    public KillActivityIntent(String activityName) {
        super("kill.activity");
        getIntent().putExtra("activity", activityName);
    }

    /**
     * Stores the canonical name, so receivers must compare against getCanonicalName, not getName.
     * The two differ for nested classes.
     */
    public KillActivityIntent(Class<? extends FbActivity> activity) {
        this(activity.getCanonicalName());
    }

    public String getActivityName() {
        return getIntent().getStringExtra("activity");
    }
}
