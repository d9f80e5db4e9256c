/*
 * Stores Interval values in the VIDEO_INFO table, whose only column is _id. bindValues writes the
 * interval's end as _id and getKey returns that end, while readEntity and updateKeyAfterInsert set
 * both start and end to the stored value. An interval therefore comes back unchanged only when
 * start equals end: Interval(3, 7) is saved as _id 7 and read back as (7, 7).
 */
package com.vallenix.android.leo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallenix.android.leo.data.model.Interval;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Interval to the VIDEO_INFO table. A watched video is stored as the interval (id, id), so
 * its id is the key, kept in the _id column.
 */
public class VideoInfoDao extends AbstractDao<Interval, Long> {

    public static final String TABLENAME = "VIDEO_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
    }

    public VideoInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: id
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Interval entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEnd());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Interval entity) {
        // Binds straight onto the SQLiteStatement the same single value as the method above, with
        // no wrapper.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEnd());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Interval readEntity(Cursor cursor, int offset) {
        long id = cursor.getLong(offset + 0);
        return new Interval(id, id);
    }

    @Override
    public void readEntity(Cursor cursor, Interval entity, int offset) {
        // Both setters read column offset + 0, since start and end share the one stored column.
        entity.setStart(cursor.getLong(offset + 0));
        entity.setEnd(cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(Interval entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so rowId equals the end that was bound. Writing it into both
        // fields makes the entity match what readEntity would return for that row.
        entity.setStart(rowId);
        entity.setEnd(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Interval entity) {
        if (entity != null) {
            return entity.getEnd();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Interval entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
