/*
 * A greenDAO DAO that maps Notification objects to the five-column NOTIFICATION table, where the
 * _id column holds daoId. It creates and drops the table with static SQL statements. bindValues
 * writes an entity into insert and update statements, and the readEntity methods build or refresh
 * an entity from a cursor. After an insert, updateKeyAfterInsert stores the row id that SQLite
 * gave the new row in daoId.
 */
package com.vallenix.android.leo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallenix.android.leo.data.push.Notification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Each ordinal matches both the column's position in CREATE TABLE and its cursor offset in
     * readEntity, so all three must change together.
     */
    public static class Properties {
        /**
         * Because the key is a primitive long, it can never be null, and bindValues always binds
         * whatever value the entity holds.
         */
        public final static Property DaoId = new Property(0, long.class, "daoId", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property StartTime = new Property(4, long.class, "startTime", false, "START_TIME");
    }
    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, this prefix lets the statement be run again without error on a
        // table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: daoId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"START_TIME\" INTEGER NOT NULL );"); // 4: startTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Clearing first matters because a null title or content skips its bind call, which then
        // leaves SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        // Bind positions start at 1 and follow the column order. For example, position 5 is
        // START_TIME, which is cursor offset 4.
        stmt.bindLong(1, entity.getDaoId());
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        // A null title is stored as NULL, and readEntity turns NULL back into null.
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        stmt.bindLong(5, entity.getStartTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getDaoId());
        stmt.bindLong(2, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        stmt.bindLong(5, entity.getStartTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the row start at any column, for example when the notification's columns
        // follow other columns in a cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // The argument order must match the Notification constructor's parameters exactly, because
        // the compiler cannot tell apart two long values or two String values given in the wrong
        // order.
        Notification entity = new Notification(
                cursor.getLong(offset + 0), // daoId
                cursor.getInt(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.getLong(offset + 4) // startTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // This overload refreshes an existing object in place instead of creating a new one.
        entity.setDaoId(cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
        // The row id becomes daoId, and the same value is returned as the key for the identity
        // cache.
        entity.setDaoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Notification entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getDaoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // Every call throws, because a primitive daoId has no null state that could show whether a
        // key has been set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write into Notification objects, as updateKeyAfterInsert
        // and the in-place readEntity do.
        return true;
    }
}
