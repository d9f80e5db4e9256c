/*
 * Holds one unit of work on the database. It copies each DAO config from DaoMaster's map and gives
 * the copy its own identity cache. It then builds the four DAOs on those copies and registers each
 * one against an entity class. The registration lets the session's generic entity methods find the
 * right DAO from an object's class, and clear() empties every cache at once.
 */
package com.vallenix.android.leo.db;

import com.vallenix.android.leo.data.Item;
import com.vallenix.android.leo.data.model.Interval;
import com.vallenix.android.leo.data.model.Record;
import com.vallenix.android.leo.data.push.Notification;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig videoInfoDaoConfig;
    private final DaoConfig oralInfoDaoConfig;

    private final UserDao userDao;
    private final NotificationDao notificationDao;
    private final VideoInfoDao videoInfoDao;
    private final OralInfoDao oralInfoDao;
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);

        // The copy keeps initIdentityScope from changing the config that DaoMaster shares, so each
        // session's cache stays separate from the others.
        userDaoConfig = map.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        notificationDaoConfig = map.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        videoInfoDaoConfig = map.get(VideoInfoDao.class).clone();
        videoInfoDaoConfig.initIdentityScope(type);

        oralInfoDaoConfig = map.get(OralInfoDao.class).clone();
        oralInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs so that each one uses the cache prepared above.
        userDao = new UserDao(userDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        videoInfoDao = new VideoInfoDao(videoInfoDaoConfig, this);
        oralInfoDao = new OralInfoDao(oralInfoDaoConfig, this);

        // Each entity class maps to exactly one DAO. For example, passing an Interval object to a
        // generic session call is handled by videoInfoDao.
        registerDao(Item.class, userDao);
        registerDao(Notification.class, notificationDao);
        registerDao(Interval.class, videoInfoDao);
        registerDao(Record.class, oralInfoDao);
    }

    /**
     * After this, loads read rows from the database again, while objects that were already
     * returned stay as they are.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        videoInfoDaoConfig.clearIdentityScope();
        oralInfoDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

    public OralInfoDao getOralInfoDao() {
        return oralInfoDao;
    }
}
