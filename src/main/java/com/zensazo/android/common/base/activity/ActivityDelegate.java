package com.zensazo.android.common.base.activity;

import com.zensazo.android.common.base.broadcast.BroadcastRegistry;
import com.zensazo.android.common.base.lifecycle.LifecycleDelegate;

/**
 * delegate for all activity to attach onto that contains   <ul> <li>broadcast registry</li> </ul>
 */
public class ActivityDelegate<T extends YtkActivity> extends LifecycleDelegate {

    // activity this agent is tied to
    private T activity;

    // set once the activity has been destroyed
    private volatile boolean destroyed = false;

    /**
     * Keeps a reference to the activity for its lifetime.
     */
    public ActivityDelegate(T activity) {
        super();
        this.activity = activity;
    }

    /**
     * Cancel all requests when activity will be destroyed
     */
    @Override
    public void onDestroy() {
        // super runs first, so broadcasts are unregistered before requests are cancelled.
        super.onDestroy();
        // cancel all the request when activity will be destroyed
        if (getActivity() != null && getActivity().getRequestManager() != null) {
            getActivity().getRequestManager().cancelAll();
        }
        // Set only after broadcast and request cleanup has finished.
        destroyed = true;
    }

    @Override
    protected BroadcastRegistry.Target getHost() {
        // The activity is its own broadcast target, so the registry comes from the activity.
        return activity;
    }

    @Override
    public YtkActivity getActivity() {
        return activity;
    }

}
