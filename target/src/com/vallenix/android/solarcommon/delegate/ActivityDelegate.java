package com.vallenix.android.solarcommon.delegate;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.annotation.TaskMovedOnBack;

public class ActivityDelegate<T extends FbActivity> extends ContextDelegate {

    private T activity;

    /**
     * Volatile so that other threads see the flag that onPause sets.
     */
    private volatile boolean finished = false;

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    public ActivityDelegate(T activity) {
        this.activity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending requests are cancelled on every pause, before the flag is set.
        cancelHttpRequests();
        finished = true;
    }

    /**
     * Returns true when the press is consumed by moving the task back. Without TaskMovedOnBack it
     * returns false and the caller decides.
     */
    public boolean handleBackPressed() {
        // check if task moved on back
        if (activity.getClass().isAnnotationPresent(TaskMovedOnBack.class)) {
            activity.moveTaskToBack(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    public FbActivity getActivity() {
        return activity;
    }

    @Override
    protected BroadcastConfigProvider getConfigProvider() {
        return activity;
    }
}
