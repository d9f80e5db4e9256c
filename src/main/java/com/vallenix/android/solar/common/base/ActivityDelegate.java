package com.vallenix.android.solar.common.base;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.activity.FbActivity;

/**
 * Adds each activity to the shared ActivityStack on create and prunes the stack on every stop.
 */
public class ActivityDelegate<T extends BaseActivity> extends com.vallenix.android.solarcommon.delegate.activity.ActivityDelegate<T> {

    protected ActivityStack activityStack = ActivityStack.getInstance();

    @Override
    public FbActivity getActivity() {
        return getTypedActivity();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getTypedActivity();
    }

    public ActivityDelegate(T activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityStack.register(getTypedActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        activityStack.prune();
    }

    public T getTypedActivity() {
        // Unchecked cast. It holds because the constructor only accepts a T.
        return (T) super.getActivity();
    }

}
