/*
 * Persists one long under "apetex.dir.size" in the common preference table of ApetexDatabase,
 * behind a lazily created singleton.
 */
package com.zensazo.android.common.ape.store;

import com.zensazo.android.common.db.table.PrefTable;
import com.zensazo.android.common.db.pref.PrefUtil;

public class DirSizeStore extends PrefUtil {

    private static volatile DirSizeStore instance;

    public static DirSizeStore getInstance() {
        if (instance == null) {
            synchronized (DirSizeStore.class) {
                if (instance == null) {
                    instance = new DirSizeStore();
                }
            }
        }
        return instance;
    }

    private DirSizeStore() {

    }

    /**
     * Resolves the table through the database singleton on every call.
     */
    public PrefTable getPrefs() {
        return ApetexDatabase.getInstance().getCommonPrefs();
    }

    public long getDirSize() {
        // Returns 0 when nothing has been stored yet.
        return getPrefs().getLong("apetex.dir.size", 0L);
    }

    public void setDirSize(long dirSize) {
        // Each write opens an editor, puts the value and commits it.
        getPrefs().build()
                .putLong("apetex.dir.size", dirSize)
                .commit();
    }

}
