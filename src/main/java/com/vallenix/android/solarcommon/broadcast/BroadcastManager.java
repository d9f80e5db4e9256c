package com.vallenix.android.solarcommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The helper class for holding the BroadcastCallbacks and complete the receiver's (un)registration.
 */
public class BroadcastManager {

    /** The callback during the reception. */
    public interface BroadcastCallback {

        void onBroadcast(Intent intent);
    }

    /**
     * Pairs one action with its callback; the map holds at most one entry per action.
     */
    private static class ReceiverEntry {

        private BroadcastCallback callback;
        private String action;

        public ReceiverEntry(String action, BroadcastCallback callback) {
            super();
            this.action = action;
            this.callback = callback;
        }

        /** Dispatch the callback. */
        public void dispatch(Intent intent) {
            callback.onBroadcast(intent);
        }

        /**
         * Return true if it matches and is expected to be dispatched, otherwise false. A callback will get a negative
         * decision if it's a dialog fragment whose dialog is gone, or it's a fragment whose root view is gone.
         */
        public boolean matches(Intent intent) {
            return accepts(intent.getAction());
        }

        private boolean accepts(String checkAction) {
            // For fragments, dialog fragments related ones.
            if (callback instanceof DialogFragment) {
                if (((DialogFragment) callback).getDialog() == null) {
                    return false;
                }
            } else if (callback instanceof Fragment) {
                if (((Fragment) callback).getView() == null) {
                    return false;
                }
            }

            return checkAction.equals(action);
        }
    }

    /** keep instances of ReceiverEntry */
    private Map<String, ReceiverEntry> entries = new HashMap<String, ReceiverEntry>();
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    /**
     * Makes repeated register or unregister calls no-ops until the state flips.
     */
    private volatile boolean registered = false;
    /**
     * Fixed at 1; nothing here changes it, it is only read through getPriority.
     */
    private int level = 1;

    /**
     * Fixed at 3; only read through getLimit.
     */
    private int limit = 3;

    /** register the receiver before unregister. */
    public void register(androidx.localbroadcastmanager.content.LocalBroadcastManager lbm) {
        // The filter is built once from the current entries, so actions added after registering
        // are not received.
        if (!registered) {
            registered = true;
            filter = new IntentFilter();
            for (ReceiverEntry entry : entries.values()) {
                filter.addAction(entry.action);
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the live map, so a callback replaced by addCallback after registering
                    // receives actions already in the filter.
                    for (ReceiverEntry entry : entries.values()) {
                        if (entry.matches(intent)) {
                            entry.dispatch(intent);
                        }
                    }
                }
            };
            lbm.registerReceiver(receiver, filter);
        }

    }

    /** unregister the callbacks and receiver. */
    public void unregister(androidx.localbroadcastmanager.content.LocalBroadcastManager lbm) {
        if (registered) {
            registered = false;
            lbm.unregisterReceiver(receiver);
            // Entries are dropped too; callbacks must be added again before the next register.
            entries.clear();
            receiver = null;
            filter = null;
        }
    }

    /** Add a callback to the hub. */
    public BroadcastManager addCallback(String action, BroadcastCallback callback) {
        // Keyed by action, so a second callback for the same action replaces the first.
        entries.put(action, new ReceiverEntry(action, callback));
        return this;
    }

    /** Return the dispatch level. */
    public int getPriority() {
        return level;
    }

    /** Return the limit of dispatch. */
    public int getLimit() {
        return limit;
    }

    /** Return true if there is no entry, otherwise return false. */
    public boolean hasNoEntries() {
        return entries.isEmpty();
    }
}
