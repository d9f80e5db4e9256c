/*
 * Maps Record objects to rows of the ORAL_INFO table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into a statement, and readEntity and readKey read
 * a cursor row back. The key comes from getNameHash and is written as _id; reads and
 * updateKeyAfterInsert put that same value into the entity through setId. The Properties ordinals,
 * the CREATE TABLE columns, the 1-based bind indexes and the cursor offsets all share one column
 * order, so a column change must touch all four.
 */
package com.vallenix.android.leo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallenix.android.leo.data.model.Record;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Record to the ORAL_INFO table. The key is the hash of the name, stored in the _id column,
 * so a record saved again under the same name replaces the old row.
 */
public class OralInfoDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "ORAL_INFO";

    /**
     * Each ordinal is the column's position in the row, and its bind index is the ordinal plus
     * one: Tag has ordinal 4, is bound at index 5 and is read at offset + 4.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
    }

    public OralInfoDao(DaoConfig config) {
        super(config);
    }

    public OralInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it is the rowid itself. TIMESTAMP is NOT NULL
        // because every write binds it from a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"ORAL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"TAG\" TEXT);"); // 4: tag
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORAL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        // The statement is reused, and a null name, path or tag is simply left unbound. Clearing
        // first makes such a column NULL rather than the value left by the previous entity.
        stmt.clearBindings();
        // The value bound to _id is the name hash, not the value of the entity's id field.
        stmt.bindLong(1, entity.getNameHash());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        stmt.bindLong(4, entity.getTimestamp());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The entity's columns start at offset in the cursor row, and offset + 0 is _id.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        return new Record(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
                cursor.getLong(offset + 3), // timestamp
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // tag
        );
    }

    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        // _id is the rowid, so rowId equals the name hash that was bound. A record whose hash is 7
        // gets rowId 7 and then setId(7), so its id matches its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Record entity) {
        if (entity != null) {
            // The key is the name hash, so records with equal name hashes map to one row.
            return entity.getNameHash();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Record entity) {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
