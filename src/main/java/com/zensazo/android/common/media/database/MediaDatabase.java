/*
 * Process-wide database named ytk_db_media holding one preference-style table, table_pref_userid.
 * getInstance builds it lazily with double-checked locking, the constructor registers the tables
 * listed by getTableInfos through initTables, and getMediaDao returns the IdPrefTable for that
 * table.
 */
package com.zensazo.android.common.media.database;

import com.zensazo.android.common.db.core.BaseDatabase;
import com.zensazo.android.common.db.manage.TableInfo;
import com.zensazo.android.common.db.table.IdPrefTable;

public class MediaDatabase extends BaseDatabase {

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile MediaDatabase instance;

    private static TableInfo userIdTable = createPrefTableInfo("table_pref_userid", 1);

    private MediaDatabase() {
        initTables();
    }

    public static MediaDatabase getInstance() {
        if (instance == null) {
            synchronized (MediaDatabase.class) {
                if (instance == null) {
                    instance = new MediaDatabase();
                }
            }
        }
        return instance;
    }

    public IdPrefTable getMediaDao() {
        return getIdPrefTable(userIdTable.getTableName());
    }

    @Override
    protected String getName() {
        return "ytk_db_media";
    }

    @Override
    protected TableInfo[] getTableInfos() {
        return new TableInfo[] {userIdTable};
    }
}
