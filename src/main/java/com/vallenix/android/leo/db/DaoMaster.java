/*
 * Defines a greenDAO schema of version 4 made of four tables. The constructor registers the four
 * DAO classes, which fills the config map that each new DaoSession copies. OpenHelper creates
 * every table when a database is first made. DevOpenHelper handles an upgrade by dropping every
 * table and creating it again, so all stored rows are lost. newDevSession opens a writable
 * database through DevOpenHelper and returns a session on it.
 */
package com.vallenix.android.leo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this number to SQLite, so raising it sends existing databases through
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /**
     * With ifNotExists set to true, each CREATE gains IF NOT EXISTS, so a table that already
     * exists does not cause an error.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        VideoInfoDao.createTable(db, ifNotExists);
        OralInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        VideoInfoDao.dropTable(db, ifExists);
        OralInfoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb creates the database or upgrades it, running onCreate or onUpgrade, before
        // the session is built.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * DaoSession looks up each of these four classes in daoConfigMap, so a DAO that is not
     * registered here makes session construction fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(VideoInfoDao.class);
        registerDaoClass(OralInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice within one session returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            // The tables are built again from empty, at the current schema version.
            this.onCreate(db);
        }
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 4");
            // false is used because onCreate runs only on a fresh database, where none of the
            // tables exist yet.
            DaoMaster.createAllTables(db, false);
        }
    }

}
