package com.zensazo.android.common.db.pref;

import com.zensazo.android.common.db.table.IdPrefTable;

public abstract class BasePrefAccessor extends PrefUtil {

    /**
     * Reads a boolean stored under this accessor's own id from getKeyId.
     */
    public boolean getBoolean(IdPrefTable table, String key, boolean defValue) {
        return readBoolean(table, getKeyId(), key, defValue);
    }

    protected abstract int getKeyId();

}
