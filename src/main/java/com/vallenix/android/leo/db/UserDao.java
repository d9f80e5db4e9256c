/*
 * Maps Item objects to rows of the USER table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes id, name and type into a statement, and the readEntity methods and
 * readKey read them back from a cursor. The key is the entity's own id, so getKey and
 * updateKeyAfterInsert read and write that one field.
 */
package com.vallenix.android.leo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.vallenix.android.leo.data.Item;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Item to the USER table. The key is id, stored in the _id column.
 */
public class UserDao extends AbstractDao<Item, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Ordinals 0 to 2 follow the CREATE TABLE column order. The bind indexes are the ordinal plus
     * one, and the cursor offsets equal the ordinals.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE is NOT NULL because every write binds it from a primitive int; only NAME may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Item entity) {
        // The statement is reused, so clearing it makes an unbound null name NULL instead of the
        // value left by the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // Type is always bound at index 3, even when name was skipped, because each index is fixed
        // to its column.
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Item entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Item readEntity(Cursor cursor, int offset) {
        return new Item(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2) // type
        );
    }

    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Item entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so is the SQLite rowid, which makes rowId the _id that
        // was stored. An Item inserted with id 5 gets setId(5).
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Item entity) {
        // For a null entity the key is null; otherwise it is getId.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Item entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
