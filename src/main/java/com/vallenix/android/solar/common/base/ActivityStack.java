/*
 * Keeps one process-wide list of weak references to BaseActivity instances, created lazily with
 * double-checked locking on the volatile instance field. register appends an entry on every call,
 * so registering an activity twice adds two entries. prune drops null entries, collected
 * activities and activities reporting isStopped, so after a prune the list holds only reachable,
 * not-stopped activities.
 */
package com.vallenix.android.solar.common.base;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static volatile ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * This list is public and final; callers can read or change its contents directly.
     */
    public final List<WeakReference<BaseActivity>> activities;

    {
        activities = new ArrayList<WeakReference<BaseActivity>>();
    }

    public void register(BaseActivity activity) {
        activities.add(new WeakReference<BaseActivity>(activity));
    }

    public void prune() {
        removeStoppedActivities();
    }

    private void removeStoppedActivities() {
        // After each removal i steps back, so the element that shifted into slot i is checked
        // next. With [collected, live], slot 0 is removed, live moves to slot 0, and i returns to
        // 0 on the next pass.
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<BaseActivity> activityWeakReference = activities.get(i);
            if (activityWeakReference == null) {
                activities.remove(i);
                i--;
                continue;
            }
            BaseActivity activity = activityWeakReference.get();
            if (activity == null) {
                activities.remove(i);
                i--;
                continue;
            }
            if (activity.isStopped()) {
                activities.remove(i);
                i--;
            }
        }
    }
}
