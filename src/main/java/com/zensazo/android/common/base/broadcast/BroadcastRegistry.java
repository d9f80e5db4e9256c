package com.zensazo.android.common.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility that organizes local broadcasts sent through a LocalBroadcastManager and dispatches to
 * callback handlers.
 */
public class BroadcastRegistry {

    // the broadcast receiver and filter which filters and receives broadcasts locally
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;

    // the handlers that the action will be dispatched to
    private ConcurrentHashMap<String, ActionHandler> handlers = new ConcurrentHashMap<>();

    // registry state
    private int registerState;
    private int unregisterState;

    /**
     * STATE_ON_CREATE and STATE_ON_RESUME are compared with getRegisterState. STATE_ON_PAUSE and
     * STATE_ON_DESTROY are compared with getUnregisterState.
     */
    public static final int STATE_ON_CREATE = 1;
    public static final int STATE_ON_RESUME = 2;
    public static final int STATE_ON_DESTROY = 3;
    public static final int STATE_ON_PAUSE = 4;

    // whether the receiver is currently registered
    private volatile boolean registered;

    /**
     * Registers a receiver for all handled actions
     *
     * @param manager the manager bound to the activity this agent is tied to
     */
    public void register(LocalBroadcastManager manager) {
        // Repeated calls return early, so only one receiver is ever registered at a time.
        if (registered) {
            return;
        }
        registered = true;
        intentFilter = new IntentFilter();
        // The filter is a snapshot of the current handlers. Actions added later are not received
        // until unregister and register run again.
        for (ActionHandler handler : handlers.values()) {
            intentFilter.addAction(handler.action);
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every matching handler is dispatched, so several handlers for the same action
                // all fire.
                for (ActionHandler handler : handlers.values()) {
                    if (handler.accepts(intent)) {
                        handler.dispatch(intent);
                    }
                }
            }
        };
        // LocalBroadcastManager only delivers intents sent through the same manager inside this
        // process.
        manager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregisters all actions
     *
     * @param manager the manager bound to the activity this agent is tied to
     */
    public void unregister(LocalBroadcastManager manager) {
        if (!registered) {
            return;
        }
        registered = false;
        manager.unregisterReceiver(receiver);
        // Unregistering also drops every handler. After this isEmpty is true, and a new register
        // builds a filter with no actions.
        handlers.clear();
        receiver = null;
        intentFilter = null;
    }

    /**
     * get the state when the broadcast's register method is invoke
     *
     * @return the int constance
     */
    public int getRegisterState() {
        return registerState;
    }

    /**
     * get the state when the broadcast's unregister method is invoke
     *
     * @return the int constance
     */
    public int getUnregisterState() {
        return unregisterState;
    }

    /**
     * judge registry whether has some broadcast receiver
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return handlers.isEmpty();
    }

    /**
     * Pairs one action with the target that receives it.
     */
    private static class ActionHandler {
        private String action;
        private Target target;

        public void dispatch(Intent intent) {
            target.receive(intent);
        }

        public boolean accepts(Intent intent) {
            return matchesAction(intent.getAction());
        }

        private boolean matchesAction(String intentAction) {
            // DialogFragment is tested before Fragment because it is a Fragment. Swapping the
            // branches would check its view instead of its dialog.
            if (target instanceof DialogFragment) {
                if (((DialogFragment) target).getDialog() == null) {
                    // A target whose dialog or view is gone ignores the broadcast, so receive
                    // never runs against torn-down UI.
                    return false;
                }
            } else if (target instanceof Fragment) {
                if (((Fragment) target).getView() == null) {
                    return false;
                }
            }
            // The match is an exact string comparison on the intent's action.
            return intentAction.equals(action);
        }
    }

    /**
     * interface to be implement by classes interested in receiving messages through
     * {@link BroadcastRegistry}
     */
    public interface Target {

        /**
         *
         * @return BroadcastRegistry
         */
        BroadcastRegistry getRegistry();

        /**
         * action handle callback
         *
         * @param intent the action Intent
         */
        void receive(Intent intent);
    }
}
