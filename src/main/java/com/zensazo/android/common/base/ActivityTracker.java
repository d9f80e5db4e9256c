/*
 * Holds one lazily created tracker, and setActivity records the activity handed to it; YtkActivity
 * calls it on every resume.
 */
package com.zensazo.android.common.base;

import androidx.annotation.NonNull;

import com.zensazo.android.common.app.AppContext;
import com.zensazo.android.common.base.activity.YtkActivity;

/**
 * Singleton that keeps track of the current activity.
 */
public class ActivityTracker extends AppContext {

    protected static volatile ActivityTracker instance = null;

    protected ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                // The second null check inside the class lock means two threads that both saw null
                // before locking still create only one instance.
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    protected YtkActivity activity;

    public void setActivity(@NonNull final YtkActivity activity) {
        this.activity = activity;
    }
}
