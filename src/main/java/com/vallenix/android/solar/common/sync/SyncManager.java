/*
 * Batches sync requests: callers enqueue SyncItems, and a single background loop merges the keys
 * of every pending item into one SyncRequest, then reports the outcome to each pending item whose
 * keys that request covered and drops it from the queue. The loop is started lazily on a
 * single-thread executor, polls every 50 ms and runs for the life of the process. Each result is
 * delivered right away and again 500 ms later, the second time only to retryable items that match
 * by then.
 */
package com.vallenix.android.solar.common.sync;

import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.solar.common.api.SyncRequest;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.network.request.callback.ResultCallback;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.zensazo.android.common.app.request.RequestHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SyncManager {

    /**
     * A thread-safe queue, so enqueue can add items while the loop iterates over it and removes
     * from it.
     */
    private Queue<SyncItem> pending = new ConcurrentLinkedQueue<SyncItem>();
    /**
     * Set once and never cleared, so ensureThreadRunning starts at most one loop per process.
     */
    private SyncThread thread;
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private static volatile SyncManager instance;

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }

        return instance;
    }

    public void enqueue(SyncItem item) {
        pending.add(item);
        ensureThreadRunning();
    }

    public synchronized void ensureThreadRunning() {
        if (thread == null) {
            thread = new SyncThread();
            executor.execute(thread);
        }
    }

    private class SyncThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    if (pending != null && pending.size() > 0) {
                        List<String> keys = collectKeys(pending);

                        boolean syncOk = true;
                        try {
                            // Uses the stored sync cursor time; any exception marks the whole
                            // batch as failed.
                            new SyncRequest(AppDataSource.getInstance().getPrefs().getSyncCursorTime(), keys).requestSync((RequestHost) null, false);
                        } catch (Exception e) {
                            syncOk = false;
                            // A 406 status also broadcasts a local
                            // "solar.commonshow.kick.out.dialog" intent carrying the response body
                            // as "msg".
                            if (e instanceof HttpStatusException && ((HttpStatusException)e).getStatusCode() == 406) {
                                String msg = ((HttpStatusException) e).getResponseString();
                                Intent intent = new Intent("solar.commonshow.kick.out.dialog");
                                intent.putExtra("msg", msg);
                                LocalBroadcastManager.getInstance(FbApplication.getInstance()).sendBroadcast(intent);
                            }
                        }

                        notifyItems(syncOk, keys, false);

                        // After this pause, the second pass gives the same result to retryable
                        // items whose keys the request covered, including ones enqueued during the
                        // pause.
                        SystemClock.sleep(500);

                        notifyItems(syncOk, keys, true);
                    }
                } catch (Throwable e) {
                    // Any error is logged and the loop keeps running.
                    ApeLog.error(SyncManager.class, e);
                }

                SystemClock.sleep(50);
            }
        }

        /**
         * An item matches when every one of its keys is in the requested list, so an item with no
         * keys always matches. Matched items get onSuccess(null) or onFailure, then onFinish, and
         * are removed even if a callback throws; unmatched items stay queued for a later round.
         */
        private void notifyItems(boolean syncOk, List<String> keys, boolean retrying) {
            Iterator<SyncItem> iterator = pending.iterator();
            while (iterator.hasNext()) {
                SyncItem item =iterator.next();
                if (retrying && !item.retryable) {
                    continue;
                }

                try {
                    List<String> itemKeys = item.getKeys();

                    boolean isSame = true;
                    for (String key : itemKeys) {
                        if (!keys.contains(key)) {
                            isSame = false;
                            break;
                        }
                    }

                    if (!isSame) {
                        continue;
                    }

                    if (syncOk) {
                        item.onSuccess(null);
                    } else {
                        item.onFailure();
                    }

                    item.onFinish();
                } catch (Throwable ignore) {
                }

                iterator.remove();
            }
        }

        private List<String> collectKeys(Queue<SyncItem> pending) {
            // Union of all pending keys with duplicates dropped, in HashSet order. Example: items
            // [a, b] and [b, c] give a request for a, b and c.
            Set<String> keysSet = new HashSet<String>();
            for (SyncItem item : pending) {
                if (!CollectionUtils.isEmpty(item.getKeys())) {
                    for (String key : item.getKeys()) {
                        keysSet.add(key);
                    }
                }
            }

            return new ArrayList<String>(keysSet);
        }
    }

    public static class SyncItem implements ResultCallback {

        /**
         * Only retryable items take part in the delayed second pass of notifyItems.
         */
        private boolean retryable = true;
        private List<String> keys = new LinkedList<String>();

        /**
         * Keys are the URL handler's schemes, and the item stays retryable.
         */
        public SyncItem() {
            keys.addAll(GlobalConfig.INSTANCE.getUrlHandler().getSchemes());
        }

        /**
         * Example: keys [x] with schemes [s] give [x, s] and make the item non-retryable; it stays
         * retryable only when both lists are empty. The given list's contents are copied into this
         * item's own list.
         */
        public SyncItem(List<String> keys) {
            List<String> joinedKeys = new ArrayList<String>();
            joinedKeys.addAll(keys);
            joinedKeys.addAll(GlobalConfig.INSTANCE.getUrlHandler().getSchemes());

            if (!CollectionUtils.isEmpty(joinedKeys)) {
                this.keys.addAll(joinedKeys);
                retryable = false;
            }
        }

        public List<String> getKeys() {
            return keys;
        }

        /**
         * Callbacks do nothing by default; notifyItems calls onSuccess or onFailure and then
         * onFinish.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object ret) {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onFinish() {
        }
    }
}
