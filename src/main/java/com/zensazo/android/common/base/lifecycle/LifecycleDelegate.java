/*
 * Drives the host's broadcast registry from lifecycle callbacks. onCreate or onResume registers it
 * with the activity's LocalBroadcastManager when it has handlers and its register state names that
 * callback. onPause or onDestroy unregisters it when its unregister state matches. The registry is
 * fetched lazily from getHost and cached, and subclasses supply both the host and the activity.
 */
package com.zensazo.android.common.base.lifecycle;

import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zensazo.android.common.base.activity.YtkActivity;
import com.zensazo.android.common.base.broadcast.BroadcastRegistry;

/**
 * base delegate that registers and unregisters the host's broadcasts along its lifecycle
 */
public abstract class LifecycleDelegate {

    private BroadcastRegistry registry;

    public LifecycleDelegate() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        // register if there are listeners
        if (!getRegistry().isEmpty() && getRegistry().getRegisterState()
            == BroadcastRegistry.STATE_ON_CREATE) {
            getRegistry().register(LocalBroadcastManager.getInstance(getActivity()));
        }

        // Restore only runs when the system passed back saved state, which happens on re-creation
        // and not on a first launch.
        if (savedInstanceState != null) {
            // restore saved state
            onRestoreState(savedInstanceState);
        }
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    public void onStart() {
    }


    public void onResume() {
        // if there are unregistered listeners, try to register
        if (!getRegistry().isEmpty() && getRegistry().getRegisterState()
            == BroadcastRegistry.STATE_ON_RESUME) {
            getRegistry().register(LocalBroadcastManager.getInstance(getActivity()));
        }
    }

    public void onPause() {
        if (!getRegistry().isEmpty() && getRegistry().getUnregisterState()
            == BroadcastRegistry.STATE_ON_PAUSE) {
            // unregister all listeners
            getRegistry().unregister(LocalBroadcastManager.getInstance(getActivity()));
            // Unregistering clears the registry's handlers, so dropping the cache makes the next
            // getRegistry call ask the host again instead of reusing the emptied one.
            registry = null;
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (!getRegistry().isEmpty() && getRegistry().getUnregisterState()
            == BroadcastRegistry.STATE_ON_DESTROY) {
            // unregister all listeners
            getRegistry().unregister(LocalBroadcastManager.getInstance(getActivity()));
            registry = null;
        }
    }

    /**
     * Each lifecycle check goes through here, so the host is queried at most once until the cache
     * is cleared.
     */
    private BroadcastRegistry getRegistry() {
        if (registry == null) {
            registry = getHost().getRegistry();
        }
        return registry;
    }

    protected abstract BroadcastRegistry.Target getHost();

    public void onSaveInstanceState(Bundle outState) {
    }

    public abstract YtkActivity getActivity();
}
