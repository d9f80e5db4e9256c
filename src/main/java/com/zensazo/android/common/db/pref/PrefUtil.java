/*
 * Static shortcuts over the pref tables. putLong opens a transaction with build, writes one value
 * and commits it, while the getters delegate straight to the table.
 */
package com.zensazo.android.common.db.pref;

import com.zensazo.android.common.db.table.IdPrefTable;
import com.zensazo.android.common.db.table.PrefTable;

public abstract class PrefUtil {

    public static void putLong(PrefTable tx, String key, long value) {
        tx.build()
                .putLong(key, value)
                .commit();
    }

    public static long getLong(PrefTable table, String key, long defValue) {
        return table.getLong(key, defValue);
    }

    protected static boolean readBoolean(IdPrefTable table, int id, String key, boolean defValue) {
        return table.getBoolean(id, key, defValue);
    }
}
