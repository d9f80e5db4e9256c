/*
 * Stores string preference values under a single text key, which is the primary key, and exposes
 * them through getLong and a SharedPreferences.Editor. Callers must call build, which begins a
 * transaction and returns the one shared editor, then the puts, then commit, which marks the
 * transaction successful and ends it. PrefUtil.putLong follows this order. Puts become REPLACE
 * statements, so writing a key again overwrites its value.
 */
package com.zensazo.android.common.db.table;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.data.PrefEntry;
import com.zensazo.android.common.db.DatabaseHelper;
import com.zensazo.android.common.db.mapper.RowMapper;
import com.zensazo.android.common.db.mapper.ValueFormatter;

import java.util.Set;

public class PrefTable extends BaseTable {

    /**
     * The formatter writes key then value, and rowMapper reads them in columns 0 and 1.
     */
    private static final String[][] columns = {
            {"key", "TEXT", "NOT NULL"},
            {"value", "TEXT", "NOT NULL"},
    };
    private static final String[] columnNames;

    /**
     * buildWhereEquals turns this into "key=?" for selects and deletes.
     */
    private static final String[] primaryKeys = {"key"};

    static {
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    /********************* formatter and mapper ************************/

    protected ValueFormatter<PrefEntry> rowFormatter = new ValueFormatter<PrefEntry>() {
        @Override
        public String format(PrefEntry pref) {
            // Example: key "a" and value "it's" give 'a','it''s'.
            return String.format("'%s','%s'", escapeSqlValue(pref.getKey()), escapeSqlValue(pref.getValue()));
        }
    };

    protected RowMapper<String> stringMapper = new RowMapper<String>() {

        @Override
        public String mapRow(Cursor rs) {
            return readString(rs);
        }

        public String readString(Cursor rs) {
            return rs.getString(0);
        }
    };

    protected RowMapper<String> valueMapper = new RowMapper<String>() {

        @Override
        public String mapRow(Cursor rs) {
            return readString(rs);
        }

        public String readString(Cursor rs) {
            return rs.getString(0);
        }
    };

    protected RowMapper<PrefEntry> rowMapper = new RowMapper<PrefEntry>() {

        @Override
        public PrefEntry mapRow(Cursor rs) {
            return readEntry(rs);
        }

        public PrefEntry readEntry(Cursor rs) {
            return new PrefEntry(rs.getString(0), rs.getString(1));
        }
    };

    public PrefTable(DatabaseHelper database, int flags, String tableName, int version) {
        super(database, flags, tableName, version);
    }

    @Override
    protected String[][] getColumns() {
        return columns;
    }

    @Override
    protected String[] getColumnNames() {
        return columnNames;
    }

    @Override
    protected String[] getPrimaryKeys() {
        return primaryKeys;
    }

    /********************** data op ************************/

    private void putRow(PrefEntry row) {
        String sql = buildReplaceSql(row, rowFormatter);
        Logger.debug("PrefTable", sql);
        execute(sql);
    }

    /**
     * Example: a stored "42" returns 42. A stored "abc" fails to parse, is logged, and returns
     * def, as does a missing key.
     */
    public long getLong(String key, long def) {
        String value = queryValue(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (Exception ex) {
                Logger.error("PrefTable", ex);
            }
        }
        return def;
    }

    private String queryValue(String key) {
        String sql = buildSelectSql("value", keyWhereClause());
        Logger.debug("PrefTable", sql + " " + key);
        // The key is bound to the single placeholder.
        return queryRow(sql, valueMapper, key);
    }

    private void deleteValue(String key) {
        String sql = buildDeleteWhereSql(keyWhereClause());
        Logger.debug("PrefTable", sql + " " + key);
        execute(sql, key);
    }

    /********************** where clause snippet ************************/

    private static String keyWhereClause() {
        return buildWhereEquals(primaryKeys);
    }

    /********************** batch ************************/

    public SharedPreferences.Editor build() {
        // Begins a transaction on the writable database and returns the same editor instance on
        // every call. commit must follow to end the transaction.
        beginTransaction();
        return editor;
    }

    private SharedPreferences.Editor editor = new SharedPreferences.Editor() {

        @Override
        public SharedPreferences.Editor putString(String key,
                                                  String value) {
            // A null value deletes the key, since the value column is NOT NULL.
            if (value != null) {
                putRow(new PrefEntry(key, value));
            } else {
                deleteValue(key);
            }
            return this;
        }

        public SharedPreferences.Editor putInt(String key, int value) {
            putRow(new PrefEntry(key, value));
            return this;
        }

        public SharedPreferences.Editor putLong(String key, long value) {
            putRow(new PrefEntry(key, value));
            return this;
        }

        public SharedPreferences.Editor putFloat(String key, float value) {
            return null;
        }

        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            putRow(new PrefEntry(key, value));
            return this;
        }

        public SharedPreferences.Editor remove(String key) {
            deleteValue(key);
            return this;
        }

        public SharedPreferences.Editor clear() {
            // Deletes every row of the table inside the transaction opened by build.
            clearTable();
            return this;
        }

        // Ends the transaction opened by build and marks it successful.
        public boolean commit() {
            // Always returns true. endTransaction logs failures instead of reporting them.
            endTransaction(true);
            return true;
        }

        public void apply() {
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            return null;
        }
    };
}
