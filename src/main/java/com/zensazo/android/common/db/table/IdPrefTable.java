/*
 * Stores string preference values under an integer id plus a key, with (id, key) as the primary
 * key, so each id has its own set of keys. Reads go through getBoolean, which selects the value
 * column. Writes go through the inner PrefEditor, which turns puts into REPLACE statements and
 * turns null values and removals into deletes. The editor writes only while its rowId is not -1,
 * and commit ends the current transaction and resets rowId to -1.
 */
package com.zensazo.android.common.db.table;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.data.PrefRecord;
import com.zensazo.android.common.db.DatabaseHelper;
import com.zensazo.android.common.db.mapper.RowMapper;
import com.zensazo.android.common.db.mapper.ValueFormatter;

import java.util.Locale;
import java.util.Set;

/**
 * table for pref with id
 */
public class IdPrefTable extends BaseTable {

    /**
     * Column order matters: rowFormatter writes its values and rowMapper reads its indices in this
     * same order.
     */
    private static final String[][] columns = {
            {"id", "INTEGER", "NOT NULL"},
            {"key", "TEXT", "NOT NULL"},
            {"value", "TEXT", "NOT NULL"},
    };
    private static final String[] columnNames;

    static {
        // Derives {"id", "key", "value"} from the first element of each column entry.
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    /**
     * The same key can exist under different ids, and a REPLACE with an existing (id, key)
     * overwrites that row.
     */
    private static final String[] primaryKeys = {"id", "key"};

    /********************* formatter and mapper ************************/

    protected ValueFormatter<PrefRecord> rowFormatter = new ValueFormatter<PrefRecord>() {
        // Locale.ROOT keeps %d in ASCII digits whatever the device locale is. Example:
        // PrefRecord(7, "a", "it's") gives 7, 'a','it''s'.
        @Override
        public String format(PrefRecord pref) {
            return String.format(Locale.ROOT, "%d, '%s','%s'", pref.getId(),
                    escapeSqlValue(pref.getKey()), escapeSqlValue(pref.getValue()));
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

    /**
     * Expects the select to return id, key and value in columns 0, 1 and 2.
     */
    protected RowMapper<PrefRecord> rowMapper = new RowMapper<PrefRecord>() {

        @Override
        public PrefRecord mapRow(Cursor rs) {
            return readRecord(rs);
        }

        public PrefRecord readRecord(Cursor rs) {
            return new PrefRecord(rs.getInt(0), rs.getString(1), rs.getString(2));
        }
    };


    public IdPrefTable(DatabaseHelper database, int flags, String tableName, int version) {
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

    private void putRow(PrefRecord row) {
        // The statement carries the current time in _updated_time.
        String sql = buildReplaceSql(row, rowFormatter);
        Logger.debug("PrefIdTable", sql);
        execute(sql);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case, so a stored "TRUE" gives true
     * and "1" gives false. A missing row gives def.
     */
    public boolean getBoolean(int id, String key, boolean def) {
        String value = queryValue(id, key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }


    private String queryValue(int id, String key) {
        // The placeholders are bound in order: id first, then key, both as strings.
        String sql = buildSelectSql("value", idKeyWhereClause());
        Logger.debug("PrefIdTable", sql + " " + id + ":" + key);
        return queryRow(sql, valueMapper, id, key);
    }

    private void deleteValue(int id, String key) {
        // Removes a single key under one id.
        String sql = buildDeleteWhereSql(idKeyWhereClause());
        Logger.debug("PrefIdTable", sql + " " + id + ":" + key);
        execute(sql, id, key);
    }

    private void deleteById(int id) {
        // Removes every key stored under the id.
        String sql = buildDeleteWhereSql(idWhereClause());
        Logger.debug("PrefIdTable", sql + " " + id);
        execute(sql, id);
    }

    /********************** where clause snippet ************************/

    private static String idWhereClause() {
        // Built from the column table, giving "id=?"; idKeyWhereClause gives "id=? AND key=?".
        return String.format("%s=?", columns[0][0]);
    }

    private static String idKeyWhereClause() {
        return String.format("%s=? AND %s=?", columns[0][0], columns[1][0]);
    }

    /********************** batch ************************/

    class PrefEditor implements SharedPreferences.Editor {

        /**
         * -1 means no target id, and every mutator checks it first and returns without writing.
         */
        private int rowId = -1;

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            if (rowId == -1) {
                return this;
            }

            // A null value deletes the key, since the value column is NOT NULL.
            if (value != null) {
                putRow(new PrefRecord(rowId, key, value));
            } else {
                deleteValue(rowId, key);
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            if (rowId == -1) {
                return this;
            }

            return null;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            if (rowId == -1) {
                return this;
            }

            putRow(new PrefRecord(rowId, key, value));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            if (rowId == -1) {
                return this;
            }

            putRow(new PrefRecord(rowId, key, value));
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            if (rowId == -1) {
                return this;
            }

            putRow(new PrefRecord(rowId, key, value));
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            if (rowId == -1) {
                return this;
            }

            deleteValue(rowId, key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            if (rowId == -1) {
                return this;
            }

            // Clears only the rows of the current rowId, not the whole table.
            deleteById(rowId);
            return this;
        }

        @Override
        public boolean commit() {
            // Always returns true. endTransaction logs failures instead of reporting them.
            endTransaction(true);
            // clear rowId to prevent edit after commit
            this.rowId = -1;
            return true;
        }

        @Override
        public void apply() {
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            return null;
        }
    }

    private PrefEditor editor = new PrefEditor();

}
