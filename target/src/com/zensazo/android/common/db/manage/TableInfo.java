package com.zensazo.android.common.db.manage;

import com.zensazo.android.common.db.table.BaseTable;

/**
 * wrapper of table creation related info
 */
public class TableInfo {

    private Class<? extends BaseTable> tableClass;
    private int mode;
    private String tableName;
    private int version;

    /**
     * mode is passed to the table constructor as flags. On upgrade, a table is rebuilt when its
     * version is above the old database version.
     */
    public TableInfo(Class<? extends BaseTable> tableClass, int mode, String tableName, int version) {
        this.tableClass = tableClass;
        this.mode = mode;
        this.tableName = tableName;
        this.version = version;
    }

    public Class<? extends BaseTable> getTableClass() {
        return tableClass;
    }

    public int getMode() {
        return mode;
    }

    public String getTableName() {
        return tableName;
    }

    public int getVersion() {
        return version;
    }
}
