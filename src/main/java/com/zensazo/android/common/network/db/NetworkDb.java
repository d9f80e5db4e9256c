/*
 * Lazily created singleton registry for the network database "ytk_db_network", which holds one
 * preference table, "table_pref_common", at version 1. getCommonPrefTable returns that table by
 * its name.
 */
package com.zensazo.android.common.network.db;

import com.zensazo.android.common.db.manage.TableInfo;
import com.zensazo.android.common.db.manage.TableRegistry;
import com.zensazo.android.common.db.table.PrefTable;

public class NetworkDb extends TableRegistry {

    /**
     * volatile so that a thread skipping the lock sees a fully built instance.
     */
    private static volatile NetworkDb instance = null;

    // table to store common data in network env
    private static TableInfo commonTable = createTableInfo("table_pref_common", 1);

    private NetworkDb() {
        initTables();
    }

    public static NetworkDb getInstance() {
        if (instance == null) {
            synchronized (NetworkDb.class) {
                // The second check under the lock ensures that concurrent first calls create only
                // one instance.
                if (instance == null) {
                    instance = new NetworkDb();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getName() {
        return "ytk_db_network";
    }

    @Override
    protected TableInfo[] getTableInfos() {
        return new TableInfo[]{commonTable};
    }

    public PrefTable getCommonPrefTable() {
        return getPrefTable(commonTable.getTableName());
    }

}
