/*
 * Process-wide holder of the greenDAO database. init opens the SQLite file once through the custom
 * open helper, builds a DaoMaster on its writable connection and keeps one DaoSession whose DAOs
 * the getters hand out. init must run before getInstance, which otherwise returns null.
 * resetTables rebuilds the schema in place, while clearAllData only removes rows.
 */
package com.vallenix.android.leo.data2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.db.DaoMaster;
import com.vallenix.android.leo.db.DaoSession;
import com.vallenix.android.leo.db.MySQLiteOpenHelper;
import com.vallenix.android.leo.db.NotificationDao;
import com.vallenix.android.leo.db.OralInfoDao;
import com.vallenix.android.leo.db.UserDao;
import com.vallenix.android.leo.db.VideoInfoDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

public class DatabaseManager {
    private static volatile DatabaseManager instance;
    private final DaoSession daoSession;
    private final DaoMaster daoMaster;
    private final MySQLiteOpenHelper dbHelper;

    private final String dbName = "test.db";

    /**
     * Opens the writable database eagerly, so any create or upgrade work in the helper runs here
     * on the calling thread. Debug builds turn on the migration helper's logging first.
     */
    public DatabaseManager(Context application) {
        if (EnvironmentConfig.getInstance().isDebug()) {
            // 开发环节可以开启日志
            MigrationHelper.DEBUG = true;
        }
        dbHelper =
                new MySQLiteOpenHelper(application, dbName, null);

        daoMaster = new DaoMaster(dbHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Uses double-checked locking on the volatile field. Later calls do nothing, so the first
     * Context passed in is the one that is kept.
     */
    public static void init(Context application) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(application);
                }
            }
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public OralInfoDao getOralInfoDao() {
        return daoSession.getOralInfoDao();
    }

    public NotificationDao getNotificationDao() {
        return daoSession.getNotificationDao();
    }

    public VideoInfoDao getVideoInfoDao() {
        return daoSession.getVideoInfoDao();
    }

    public void resetTables() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        // Drops with ifExists and creates with ifNotExists, so this works whatever tables
        // currently exist.
        DaoMaster.dropAllTables(master.getDatabase(), true);
        DaoMaster.createAllTables(master.getDatabase(), true);
    }

    /**
     * Empties the notification, oral-info and user tables and leaves the video-info table as it
     * is.
     */
    public void clearAllData() {
        getNotificationDao().deleteAll();
        getOralInfoDao().deleteAll();
        getUserDao().deleteAll();
    }
}
