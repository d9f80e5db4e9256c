/*
 * Wraps SQLiteOpenHelper with two entry points: query runs a raw select and hands the first row to
 * a RowMapper, and execute runs a write statement. Both accept either objects, which are turned
 * into strings, or a string array of bind arguments. onCreate does nothing, so tables are created
 * by the caller after construction, and schema changes are left to a subclass's onUpgrade. Errors
 * from mapping or executing are logged and not rethrown.
 */
package com.zensazo.android.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zensazo.android.common.app.AppContext;
import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.db.mapper.RowMapper;
import com.zensazo.android.common.db.table.BaseTable;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.Collection;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses the application context from AppContext and no cursor factory. The database file is
     * opened only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(String dbName, int version) {
        super(AppContext.getContext(), dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    protected abstract Collection<BaseTable> getTables();

    /********************** data access ************************/

    public <T> T query(String sql, RowMapper<T> rowMapper, Object... args) {
        // Converts the varargs through toStringArgs, so a call with no arguments binds nothing.
        return query(sql, rowMapper, toStringArgs(args));
    }

    /**
     * Only the first row is mapped: the cursor is moved to it before mapRow runs and is closed
     * afterwards in finally, so the mapper must not keep the cursor. Returns null when there is no
     * row or when mapRow throws.
     */
    public <T> T query(String sql, RowMapper<T> rowMapper, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            try {
                return rowMapper.mapRow(cursor);
            } catch (Exception ex) {
                Logger.error(getLogTag(), "fail to map row", ex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each argument becomes its String.valueOf form, e.g. (5, "k") gives {"5", "k"}. When there
     * are no arguments it returns null, so rawQuery and execute receive no bind values.
     */
    private String[] toStringArgs(Object... args) {
        if (CollectionUtils.isEmpty(args)) {
            return null;
        }
        String[] strArgs = new String[args.length];
        for (int i = 0; i < strArgs.length; ++i) {
            strArgs[i] = String.valueOf(args[i]);
        }
        return strArgs;
    }

    /********************** write ************************/

    public void execute(String sql, Object... args) {
        execute(sql, toStringArgs(args));
    }

    public void execute(String sql, String[] stringArgs) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Without arguments the plain execSQL overload is used. Any failure is logged and
            // swallowed, so a caller cannot tell that a write failed.
            if (CollectionUtils.isEmpty(stringArgs)) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, stringArgs);
            }
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    /********************** helper ************************/

    protected String getLogTag() {
        // The helper built by TableManager overrides this to append the registry name in
        // parentheses.
        return "YtkDbHelper";
    }
}
