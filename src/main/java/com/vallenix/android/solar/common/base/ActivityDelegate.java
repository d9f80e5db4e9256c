/*
 * Extends the library activity delegate for BaseActivity subclasses and ties each one to the
 * shared ActivityStack. Every created activity is registered, and each resume of any delegated
 * activity prunes the stack. getActivity and getFragmentActivity both return the activity with its
 * concrete type.
 */
package com.vallenix.android.solar.common.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.activity.FbActivity;

public class ActivityDelegate<T extends BaseActivity> extends com.vallenix.android.solarcommon.delegate.ActivityDelegate<T> {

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.register(getTypedActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        activityStack.prune();
    }

    /**
     * This unchecked cast relies on the base delegate returning the T passed to the constructor.
     */
    public T getTypedActivity() {
        return (T) super.getActivity();
    }

}
