/*
 * Builds every table of a TableRegistry. It takes the highest TableInfo version as the database
 * version and creates one DatabaseHelper shared by all tables. It then instantiates each table
 * class reflectively, registers it, and runs each table's CREATE TABLE IF NOT EXISTS. The helper's
 * onUpgrade drops and recreates only the tables whose version lies in the upgrade range, so the
 * other tables keep their rows.
 */
package com.zensazo.android.common.db.manage;

import android.database.sqlite.SQLiteDatabase;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.db.DatabaseHelper;
import com.zensazo.android.common.db.table.BaseTable;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.Collection;

public class TableManager {

    public TableRegistry createTables(final TableRegistry registry) {
        TableInfo[] tableInfos = registry.getTableInfos();
        if (CollectionUtils.isEmpty(tableInfos)) {
            throw new RuntimeException("at least 1 tableInfo");
        }
        // Example: versions 1, 3, 2 give maxVersion 3.
        int maxVersion = tableInfos[0].getVersion();
        for (int i = 1; i < tableInfos.length; i++) {
            TableInfo tableInfo = tableInfos[i];
            if (tableInfo.getVersion() > maxVersion) {
                maxVersion = tableInfo.getVersion();
            }
        }

        // The anonymous helper reads the registry each time it is asked, so getTables also sees
        // the tables added later in this method.
        DatabaseHelper helper = new DatabaseHelper(registry.getName(), maxVersion) {
            @Override
            protected String getLogTag() {
                return String.format("%s(%s)", super.getLogTag(), registry.getName());
            }

            @Override
            protected Collection<BaseTable> getTables() {
                return registry.getTables();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Logger.debug(this, "on upgrade " + oldVersion + " ↗ " + newVersion);

                for (BaseTable table : getTables()) {
                    // Example: an upgrade from 1 to 3 recreates the tables of versions 2 and 3 and
                    // leaves version 1 tables alone. The recreated tables lose their rows because
                    // the drop runs before the create.
                    if (table.getVersion() > oldVersion && table.getVersion() <= newVersion) {
                        long time = System.currentTimeMillis();
                        String sql = table.getDropTableSql();
                        db.execSQL(sql);
                        Logger.debug(registry.getName(),
                                String.format("drop %s cost %d: %s",
                                        table.getTableName(),
                                        System.currentTimeMillis() - time,
                                        sql));

                        sql = table.getCreateTableSql();
                        db.execSQL(sql);
                        Logger.debug(registry.getName(), "re-create " + table.getTableName());
                    }
                }
            }
        };

        // All tables are registered before any createTable call. The first write opens the
        // database and can trigger onUpgrade, which iterates the registry's tables.
        for (TableInfo tableInfo : registry.getTableInfos()) {
            BaseTable table = createTable(helper, tableInfo);
            // createTable as shown throws instead of returning null, so this check covers
            // subclasses that override it.
            if (table == null) {
                throw new RuntimeException("cannot create table: " + tableInfo.getTableName());
            }
            registry.addTable(table);
        }
        for (BaseTable table : registry.getTables()) {
            table.createTable();
        }
        return registry;
    }

    protected BaseTable createTable(DatabaseHelper helper, TableInfo tableInfo) {
        Class<? extends BaseTable> tableClass = tableInfo.getTableClass();
        try {
            // Each table class must declare exactly the constructor (DatabaseHelper, int, String,
            // int). Any reflection failure becomes a RuntimeException naming the table.
            Constructor<? extends BaseTable> con = tableClass.
                    getDeclaredConstructor(DatabaseHelper.class, int.class, String.class, int.class);
            return con.newInstance(
                    helper,
                    tableInfo.getMode(),
                    tableInfo.getTableName(),
                    tableInfo.getVersion());
        } catch (Exception e) {
            throw new RuntimeException("cannot instance table: " + tableInfo.getTableName());
        }
    }
}
