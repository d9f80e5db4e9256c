// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper), which no registry
// serves: migrates greenDAO tables on a schema upgrade. The rows of each given DAO's table are kept in a
// temporary table, all tables are dropped and created anew, then the columns the old and new tables
// have in common are copied back and the temporary table is dropped.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {
    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            if (columns(db, table).isEmpty()) {
                continue;
            }
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            log("kept rows of " + table);
        }
        // A null listener makes this line throw in this stub, whereas GreenDaoUpgradeHelper then
        // drops and recreates the given DAOs' tables itself by calling each DAO's generated
        // dropTable and createTable methods.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> old = columns(db, table + "_TEMP");
            if (old.isEmpty()) {
                continue;
            }
            List<String> common = new ArrayList<>();
            for (String column : columns(db, table)) {
                if (old.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String list = android.text.TextUtils.join(",", common);
                db.execSQL("REPLACE INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
            log("restored " + common.size() + " columns of " + table);
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(index));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
