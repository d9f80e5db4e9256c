/*
 * Tracks pending Cancelable requests in a set guarded by this object's lock. Cancelables can be
 * added and removed from any thread, and cancelAll cancels every one registered at that moment.
 */
package com.zensazo.android.common.app.request;

import com.zensazo.android.common.app.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class RequestManager {

    /**
     * A HashSet, so adding the same Cancelable twice keeps one entry, and a single removal drops
     * it.
     */
    private Set<Cancelable> cancelables = new HashSet<Cancelable>();

    public synchronized void addCancelable(Cancelable cancelable) {
        cancelables.add(cancelable);
    }

    public synchronized void removeCancelable(Cancelable cancelable) {
        cancelables.remove(cancelable);
    }

    public void cancelAll() {
        synchronized (this) {
            Logger.debug(this, "cancelAll");
            // Cancels run over a copy of the set, and one that throws does not stop the others.
            Set<Cancelable> toCancel = new HashSet<Cancelable>(cancelables);
            // Clearing happens before the loop while the lock is still held. A cancel that calls
            // removeCancelable re-enters the same reentrant lock and finds nothing left to remove.
            cancelables.clear();
            for (Cancelable cancelable : toCancel) {
                try {
                    cancelable.cancel();
                } catch (Throwable e) {
                    Logger.error(this, e);
                }
            }
        }

    }
}
