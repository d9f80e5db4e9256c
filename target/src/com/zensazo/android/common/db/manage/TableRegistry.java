package com.zensazo.android.common.db.manage;

import com.zensazo.android.common.db.table.BaseTable;
import com.zensazo.android.common.db.table.IdPrefTable;
import com.zensazo.android.common.db.table.PrefTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the tables of one database by name. getName is also used as the database file name.
 */
public abstract class TableRegistry {

    private Map<String, BaseTable> tables = new HashMap<String, BaseTable>();

    /**
     * Creates and registers every table listed by getTableInfos. Call it once per registry.
     */
    protected void initTables() {
        createManager().createTables(this);
    }

    protected TableManager createManager() {
        return new TableManager();
    }

    /********************** operation ************************/

    public Collection<BaseTable> getTables() {
        // A live view of the map, not a copy.
        return tables.values();
    }

    /**
     * Throws when the name is unknown or when the stored table is not an instance of tableClazz.
     */
    public <T extends BaseTable> T getTable(String tableName, Class<T> tableClazz) {
        BaseTable table = tables.get(tableName);
        if (table == null) {
            throw new RuntimeException("no table: " + tableName);
        }
        if (!tableClazz.isAssignableFrom(table.getClass())) {
            throw new RuntimeException("class not match: " + tableName);
        }
        return (T) tables.get(tableName);
    }

    public void addTable(BaseTable table) {
        tables.put(table.getTableName(), table);
    }

    protected abstract String getName();

    protected abstract TableInfo[] getTableInfos();

    /********************** helper ************************/

    public static TableInfo createTableInfo(String tableName, int ver) {
        // Mode 0 is passed to the table as flags.
        return new TableInfo(PrefTable.class, 0, tableName, ver);
    }

    public static TableInfo createPrefTableInfo(String tableName, int ver) {
        return new TableInfo(IdPrefTable.class, 0, tableName, ver);
    }

    public PrefTable getPrefTable(String tableName) {
        return getTable(tableName, PrefTable.class);
    }

    public IdPrefTable getIdPrefTable(String tableName) {
        return getTable(tableName, IdPrefTable.class);
    }
}
