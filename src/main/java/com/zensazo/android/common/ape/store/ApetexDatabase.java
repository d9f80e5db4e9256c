/*
 * Lazily creates one registry-backed database that holds a single preference table, and hands that
 * table out through getCommonPrefs. The singleton uses double-checked locking on a volatile field,
 * so only one instance is built across threads.
 */
package com.zensazo.android.common.ape.store;

import com.zensazo.android.common.db.manage.TableInfo;
import com.zensazo.android.common.db.manage.TableRegistry;
import com.zensazo.android.common.db.table.PrefTable;

public class ApetexDatabase extends TableRegistry {

    private static volatile ApetexDatabase instance;

    /**
     * Static, so it is already set when the constructor runs initTables; getCommonPrefs looks the
     * table up by this name.
     */
    private static TableInfo commonPrefsTable =
            new TableInfo(PrefTable.class, 0, "table_pref_common", 1);

    private ApetexDatabase() {
        initTables();
    }

    public static ApetexDatabase getInstance() {
        if (instance == null) {
            synchronized (ApetexDatabase.class) {
                if (instance == null) {
                    instance = new ApetexDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    protected TableInfo[] getTableInfos() {
        return new TableInfo[] {
                commonPrefsTable,
        };
    }

    @Override
    protected String getName() {
        return "ytk_db_apetex";
    }

    public PrefTable getCommonPrefs() {
        return getPrefTable(commonPrefsTable.getTableName());
    }

}
