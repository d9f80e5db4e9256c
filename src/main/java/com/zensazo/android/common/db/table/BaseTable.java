/*
 * Base for one SQLite table bound to a DatabaseHelper. Subclasses declare the columns, column
 * names and primary keys, and this class builds the CREATE, DROP, DELETE, SELECT and REPLACE
 * statements from them and runs them through the helper. Every table gets an extra _updated_time
 * column, which REPLACE fills with the current time and SELECT can filter on through
 * getMaxAgeMillis. A transaction opened by beginTransaction must be closed by endTransaction on
 * the same helper.
 */
package com.zensazo.android.common.db.table;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.db.DatabaseHelper;
import com.zensazo.android.common.db.mapper.RowMapper;
import com.zensazo.android.common.db.mapper.ValueFormatter;
import com.vallenix.android.solarcommon.util.StringUtils;

public abstract class BaseTable {

    /**
     * Appended to every table by buildColumnsSql, written by buildReplaceSql and compared by
     * buildSelectSql's age filter.
     */
    protected static final String COLUMN_UPDATED_TIME = "_updated_time";

    private DatabaseHelper database;
    private final int flags;

    private String tableName;

    private int version;

    @Deprecated
    public BaseTable(DatabaseHelper database, int flags) {
        this.database = database;
        this.flags = flags;
    }

    public BaseTable(DatabaseHelper database, int flags, String tableName, int version) {
        this(database, flags);

        this.tableName = tableName;
        this.version = version;
    }

    /********************** with table waiting to subclass override ************************/

    protected abstract String[][] getColumns();

    /**
     * Names must follow the order of getColumns, because buildReplaceSql lists them before the
     * formatter's values.
     */
    protected abstract String[] getColumnNames();

    protected abstract String[] getPrimaryKeys();

    /**
     * A value of 0 or less turns off the age filter in buildSelectSql. A positive value limits
     * selects to rows updated within that many milliseconds.
     */
    protected long getMaxAgeMillis() {
        return -1;
    }

    /********************** generate sql, can override by subclass ************************/

    public String getCreateTableSql() {
        String tableName = getTableName();
        String columnsDefine = buildColumnsSql();
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s)", tableName, columnsDefine);
        return sql;
    }

    /**
     * Each getColumns entry must have at least three elements: name, type and constraint. For
     * IdPrefTable the result is "id INTEGER NOT NULL,key TEXT NOT NULL,value TEXT NOT
     * NULL,_updated_time INTEGER NOT NULL,PRIMARY KEY (id,key)". The trailing comma after each
     * column is valid because the key clause always follows.
     */
    private String buildColumnsSql() {
        final StringBuilder sql = new StringBuilder();
        String[][] COLUMNS = getColumns();
        for (String[] column : COLUMNS) {
            sql.append(String.format("%s %s %s", column[0], column[1], column[2]));
            sql.append(",");
        }

        // add the '_updated_time'
        sql.append(String.format("%s %s %s,", COLUMN_UPDATED_TIME, "INTEGER", "NOT NULL"));

        // add the 'PRIMARY KEY'
        String[] primaryKeys = getPrimaryKeys();
        sql.append("PRIMARY KEY (");
        for (int i = 0; i < primaryKeys.length; i++) {
            sql.append(primaryKeys[i]);
            if (i != primaryKeys.length - 1) {
                sql.append(",");
            }
        }
        sql.append(")");
        return sql.toString();
    }

    public String getDropTableSql() {
        return String.format("DROP TABLE IF EXISTS %s", getTableName());
    }

    protected String getDeleteAllSql() {
        return String.format("DELETE FROM %s", getTableName());
    }

    /********************** getter ************************/

    public String getTableName() {
        return tableName;
    }

    public int getVersion() {
        return version;
    }

    /********************** sql helper ************************/

    protected <T> String buildReplaceSql(T value, ValueFormatter<T> formatter) {
        // The formatter's output must list the values in getColumnNames order, and the timestamp
        // is appended last. For PrefTable with now = T this gives "REPLACE INTO name
        // (key,value,_updated_time) VALUES ('a','1',T)". REPLACE overwrites any row with the same
        // primary key.
        final String sql = String.format(
                "REPLACE INTO %s (%s) VALUES (%s)",
                getTableName(),
                getColumnList() + "," + COLUMN_UPDATED_TIME,
                formatter.format(value) + "," + System.currentTimeMillis());
        return sql;
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    protected static String escapeSqlValue(Object value) {
        // Example: it's becomes it''s. A null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Example: columns "value", where "key=?", max age 60000 and now N give "SELECT value FROM
     * name WHERE key=? AND _updated_time>N-60000". An empty orderBy and a limit of 0 or less leave
     * those clauses out.
     */
    protected String buildSelectSql(String columns, String whereClause, String orderBy, int limit) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(whereClause)) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (getMaxAgeMillis() > 0) {
            // Uses WHERE if no caller clause was added, otherwise joins the age condition with
            // AND.
            sb.append(sb.length() == 0 ? " WHERE " : " AND ");
            sb.append(COLUMN_UPDATED_TIME);
            sb.append('>');
            sb.append(System.currentTimeMillis() - getMaxAgeMillis());
        }
        if (StringUtils.isNotEmpty(orderBy)) {
            sb.append(" ORDER BY ");
            sb.append(orderBy);
        }
        if (limit > 0) {
            sb.append(" LIMIT ");
            sb.append(limit);
        }
        String sql = String.format("SELECT %s FROM %s%s",
                columns, getTableName(), sb.toString());
        return sql;
    }

    protected String buildSelectSql(String columns, String whereClause) {
        return buildSelectSql(columns, whereClause, null, 0);
    }

    protected String getColumnList() {
        return StringUtils.join(getColumnNames(), ",");
    }

    /**
     * Example: ("id", "key") gives "id=? AND key=?". No columns give an empty string.
     */
    protected static String buildWhereEquals(String... columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(columns[i]);
            sb.append('=');
            sb.append('?');
        }
        return sb.toString();
    }

    protected String buildDeleteWhereSql(String whereClause) {
        // An empty where clause deletes every row in the table.
        if (StringUtils.isEmpty(whereClause)) {
            return getDeleteAllSql();
        }
        String sql = String.format("DELETE FROM %s WHERE %s", getTableName(), whereClause);
        return sql;
    }

    /********************** sepcial table op ************************/

    public void createTable() {
        // create table
        String sql = getCreateTableSql();
        // IF NOT EXISTS lets this run on every start without touching existing rows. Only
        // onUpgrade drops a table.
        Logger.debug(getTableName(), sql);
        execute(sql);

    }

    public void clearTable() {
        execute(getDeleteAllSql());
    }

    /********************** DbHelper method not in raw ************************/

    protected <T> T queryRow(String sql, RowMapper<T> rowMapper, Object... args) {
        // Returns only the first matching row, or null.
        return database.query(sql, rowMapper, args);
    }

    protected void execute(String sql, Object... args) {
        database.execute(sql, args);
    }

    /**
     * Runs on the helper's writable database. Each call must be paired with endTransaction.
     */
    protected void beginTransaction() {
        database.getWritableDatabase().beginTransaction();
    }

    /**
     * When success is true the transaction is marked successful before it ends, so its changes are
     * committed. When false it ends without that mark and is rolled back. Exceptions are logged,
     * not thrown.
     */
    protected void endTransaction(boolean success) {
        try {
            if (success) {
                database.getWritableDatabase().setTransactionSuccessful();
            }
            database.getWritableDatabase().endTransaction();
        } catch (Exception ex) {
            Logger.error(this, ex);
        }
    }
}
