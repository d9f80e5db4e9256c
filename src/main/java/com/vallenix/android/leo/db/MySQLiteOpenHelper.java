/*
 * Upgrades the database while keeping stored rows, instead of dropping them as DevOpenHelper does.
 * On an upgrade it passes the listed DAO classes to MigrationHelper. MigrationHelper drops and
 * creates the tables through the schema's own routines, which the listener below supplies.
 */
package com.vallenix.android.leo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    /**
     * This lists the DAO classes whose tables are carried across an upgrade, and onUpgrade may
     * shorten it.
     */
    private List reCreateDaoList = new ArrayList();
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        reCreateDaoList.add(UserDao.class);
        reCreateDaoList.add(NotificationDao.class);
        reCreateDaoList.add(OralInfoDao.class);
        reCreateDaoList.add(VideoInfoDao.class);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The oral info table is left out of the migration when upgrading from versions before 3
        if (oldVersion < 3) {
            // The removal changes this helper's field, so the shorter list also applies to any
            // later call on the same instance.
            reCreateDaoList.remove(OralInfoDao.class);
        }
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, (Class[]) reCreateDaoList.toArray(new Class[reCreateDaoList.size()]));
    }
}
