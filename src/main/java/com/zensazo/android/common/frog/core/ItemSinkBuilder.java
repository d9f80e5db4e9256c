/*
 * Makes an ItemSink whose submit stores each item's JSON in SQLite under a fresh random id. It
 * then asks the limiter, if there is one, whether to send now, and flush sends at once. A send
 * loads the oldest stored items 50 at a time and passes them to the encoder, which answers the ids
 * that got through; only those rows are deleted. All this runs on one background thread per sink,
 * so storage calls and the since-last-send counter are never touched concurrently. The setters
 * must be called before build, which captures their current values.
 */
package com.zensazo.android.common.frog.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import com.zensazo.android.common.frog.core.data.FrogItem;
import com.zensazo.android.common.frog.core.store.FrogStorage;
import com.zensazo.android.common.frog.core.store.ItemSink;
import com.zensazo.android.common.frog.core.store.Limiter;
import com.zensazo.android.common.frog.core.store.PairEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the sink that keeps frog items in a local database and hands them to the encoder in
 * batches, when the limiter allows or on flush.
 */
public class ItemSinkBuilder {

    /**
     * Null until setEncoder is called; with no encoder, send returns after resetting the counter,
     * and stored items keep piling up.
     */
    private PairEncoder encoder;
    private Limiter limiter;

    /**
     * Sends stored (id, item json) pairs and answers the ids that got through.
     */
    public ItemSinkBuilder setEncoder(PairEncoder encoder) {
        this.encoder = encoder;
        return this;
    }

    /**
     * Decides after each submit whether the stored items are sent now. Without one, every submit
     * sends.
     */
    public ItemSinkBuilder setStore(Limiter limiter) {
        this.limiter = limiter;
        return this;
    }

    public ItemSink build(Context context) {
        // Each call makes a new sink with its own thread, while every such sink uses the same
        // "frog_items" database file; the application context is passed so the helper does not
        // keep the given context alive.
        return new Sink(new DbStorage(context.getApplicationContext()), encoder, limiter);
    }

    /**
     * All storage and network work runs on one background thread, in submit order.
     */
    private static class Sink implements ItemSink {

        private static final String TAG = "FrogItemSink";
        /**
         * Upper limit on items per encoder call: 120 stored items go out as 50, 50 and then 20.
         */
        private static final int BATCH_SIZE = 50;

        private final FrogStorage storage;
        private final PairEncoder encoder;
        private final Limiter limiter;
        /**
         * A single thread runs the tasks one at a time in the order submit and flush queued them.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * Items submitted since the last send; touched on the executor thread only.
         */
        private int submitted;

        Sink(FrogStorage storage, PairEncoder encoder, Limiter limiter) {
            this.storage = storage;
            this.encoder = encoder;
            this.limiter = limiter;
        }

        @Override
        public void submit(final FrogItem frogItem) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new UUID for every save means two submits of the same item become two
                        // rows rather than one replacing the other.
                        storage.save(UUID.randomUUID().toString(), frogItem.toJson());
                        submitted++;
                        // The limiter sees the stored total and the submits since the last send;
                        // for example, after three submits with 10 rows stored it is asked with
                        // (10, 3).
                        if (limiter == null || limiter.isAllowed(storage.count(), submitted)) {
                            send();
                        }
                    } catch (Exception e) {
                        // Any failure is only logged, so an item whose save throws is dropped and
                        // the next task still runs.
                        Log.e(TAG, "submit failed", e);
                    }
                }
            });
        }

        @Override
        public void flush() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike submit, flush skips the limiter and always tries to send.
                        send();
                    } catch (Exception e) {
                        Log.e(TAG, "flush failed", e);
                    }
                }
            });
        }

        /**
         * Oldest items first, batch by batch, until the store is empty or a batch does not get
         * through whole; what did not get through stays stored for the next send.
         */
        private void send() {
            // The counter restarts before the encoder check, so even a sink without an encoder
            // starts counting again from zero.
            submitted = 0;
            if (encoder == null) {
                return;
            }
            while (true) {
                // Ascending _id order, so the oldest stored items go first.
                List<Pair<String, String>> batch = storage.load(BATCH_SIZE, false);
                if (batch.isEmpty()) {
                    return;
                }
                Collection<String> sent = encoder.encode(batch);
                // Nothing was accepted, so the loop stops and the whole batch stays stored for a
                // later send.
                if (sent == null || sent.isEmpty()) {
                    return;
                }
                storage.remove(sent);
                // A partial answer, such as 48 of 50 ids, ends the loop; if it went on, the 2
                // refused items, still the oldest, would come back in the very next batch.
                if (sent.size() < batch.size()) {
                    return;
                }
            }
        }
    }

    /**
     * Items in insertion order in the app's "frog_items" database.
     */
    private static class DbStorage extends SQLiteOpenHelper implements FrogStorage {

        private static final String TABLE = "frog_items";

        DbStorage(Context context) {
            // Version 1, with onUpgrade doing nothing.
            super(context, "frog_items", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The autoincrement _id gives insertion order for load, and the UNIQUE id column is
            // what remove matches on.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT NOT NULL UNIQUE, item TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void save(String id, String item) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("item", item);
            // On a repeated id the old row is replaced, and the new row gets a new _id, which
            // moves the item to the end of the send order.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public List<Pair<String, String>> load(int maxCount, boolean desc) {
            List<Pair<String, String>> result = new ArrayList<>();
            // maxCount becomes the SQL LIMIT, so at most that many rows come back.
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "item"}, null, null,
                    null, null, desc ? "_id DESC" : "_id ASC", String.valueOf(maxCount));
            try {
                while (cursor.moveToNext()) {
                    result.add(new Pair<>(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
            return result;
        }

        @Override
        public void remove(Collection<String> ids) {
            SQLiteDatabase db = getWritableDatabase();
            // The deletes share one transaction, so either all of them are committed or, if one
            // throws, none are.
            db.beginTransaction();
            try {
                for (String id : ids) {
                    db.delete(TABLE, "id=?", new String[]{id});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public int count() {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
            try {
                // An empty cursor counts as 0.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }
}
