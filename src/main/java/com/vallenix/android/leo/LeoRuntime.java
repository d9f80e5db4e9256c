/*
 * Holds process-wide runtime state and startup work as a lazily created singleton. initAfterLaunch
 * runs once after launch: it checks whether the session was kicked out, starts version polling,
 * warms HTML caches and, on a background thread, deploys tex assets and prunes old cache files.
 * initOnLogin, once a user id is stored, schedules tagged TaskScheduler jobs that fetch config,
 * gift, banner, user info, weekly report, wrong-book date and notifications into PrefStore, the
 * database, EventBus or local broadcasts; in most cases a job cancels itself only after a pass
 * with no exception. Cookie helpers read HttpCookieStore to judge login persistence, and reset
 * drops the singleton and cancels all jobs.
 */
package com.vallenix.android.leo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.leo.activity.RouterActivity;
import com.vallenix.android.leo.activity.SchemeRouterActivity;
import com.vallenix.android.leo.data.Banner;
import com.vallenix.android.leo.data.GiftVO;
import com.vallenix.android.leo.data.LeoConfigData;
import com.vallenix.android.leo.data.SwitchConfig;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.data.WeeklyReportStat;
import com.vallenix.android.leo.data.push.Notification;
import com.vallenix.android.leo.data2.DatabaseManager;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.datasource.GiftStore;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.ExitEvent;
import com.vallenix.android.leo.event.UserInfoUpdatedEvent;
import com.vallenix.android.leo.event.VersionInfoUpdatedEvent;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.logic.OralCheckTracker;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.query.KnowledgeUsageHtmlView;
import com.vallenix.android.leo.query.QuerySectionHtmlView;
import com.vallenix.android.leo.receiver.ScreenActionReceiver;
import com.vallenix.android.leo.schedule.TaskScheduler;
import com.vallenix.android.leo.ui.dot.DefaultEvent;
import com.vallenix.android.leo.ui.dot.LongValueEvent;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.AssetUrls;
import com.vallenix.android.leo.utils.HtmlUtils;
import com.vallenix.android.leo.utils.NotificationHelper;
import com.vallenix.android.leo.utils.TimeUtils;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.SolarCommonHelper;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solar.common.login.migrate.LoginMigrateManager;
import com.vallenix.android.solar.common.util.CookieUtils;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.data.VersionInfo;
import com.vallenix.android.solarcommon.misc.CrashHandler;
import com.vallenix.android.solarcommon.network.http.HttpCookieStore;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.zensazo.android.common.ape.tex.ApetexDeployer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Cookie;

import retrofit2.Call;
import retrofit2.Response;

public class LeoRuntime {

    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked first check of
     * getInstance also sees the finished constructor.
     */
    private static volatile LeoRuntime instance;
    private Activity currentActivity = null;
    private ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
    /**
     * Incremented by onActivityResumed; no code here reads it.
     */
    private int activeCount = 0;
    private boolean foregroundFlag = false;
    private boolean screenMetricsReady = false;
    /**
     * Height-to-width ratios used as reference points by getScreenSizeLevel: 1.5, about 1.667 and
     * about 1.778.
     */
    private double ratioNarrow = 3.0 / 2.0;
    private double ratioMedium = 5.0 / 3.0;
    private double ratioWide = 16.0 / 9.0;
    /**
     * Levels returned by getScreenSizeLevel: 3 when the screen is nearest 3:2, 2 for 5:3, 1 for
     * 16:9.
     */
    private final int sizeLevelHigh = 3;
    private final int sizeLevelMid = 2;
    private final int sizeLevelLow = 1;
    /**
     * Volatile flag set by initOnLogin so that its fetch jobs are set up at most once per
     * instance.
     */
    private volatile boolean initialized;
    /**
     * Guards initAfterLaunch; reset clears it so the startup work can run again.
     */
    private boolean started = false;
    /**
     * Filled by the first checkAppVersionUpgrade call with the version name saved before that
     * call, so it keeps the version the app ran before an upgrade.
     */
    public String storedVersion = null;
    public boolean pendingUpgrade = false;
    /**
     * Names of first-level subfolders of the device cache directory that cleanCacheDirs may prune.
     */
    private String[] cacheDirNames = new String[]{"image", "questionimage", "clipimage", "glide", "pdf"};
    /**
     * Cookie names checked by clearNonPreservedCookies.
     */
    private String[] preservedCookieNames = new String[]{"persistent", "sess", "userid"};

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one. The lock object is the
     * CommonErrorHandler class.
     */
    public static LeoRuntime getInstance() {
        if (instance == null) {
            synchronized (CommonErrorHandler.class) {
                if (instance == null) {
                    instance = new LeoRuntime();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards to the shared SolarCommonHelper queue and returns its result for whether the task
     * was queued; postToWorkerDelayed and removeFromWorker use the same queue, so a task posted
     * here can be removed there.
     */
    public boolean postToWorker(Runnable task) {
        return SolarCommonHelper.getInstance().post(task);
    }

    public boolean postToWorkerDelayed(Runnable task, long delay) {
        return SolarCommonHelper.getInstance().postDelayed(task, delay);
    }

    public void removeFromWorker(Runnable task) {
        SolarCommonHelper.getInstance().removeCallbacks(task);
    }

    /**
     * Compares the saved version name with the running app's. Example: saved "1.2.0" while the app
     * reports "1.3.0" makes compareVersion non-zero, so the cached VersionInfo is cleared and
     * "1.3.0" is saved. An empty saved name is just replaced with the current one and nothing is
     * cleared.
     */
    public void checkAppVersionUpgrade() {
        String tmpVersionName = getPrefStore().getVersionName();
        // Captured only on the first call, before the saved name is overwritten below; later calls
        // keep the first value.
        if (null == storedVersion) {
            storedVersion = tmpVersionName;
        }
        if (StringUtils.isEmpty(tmpVersionName)) {
            getPrefStore().setVersionName(SolarApp.getInstance().getVersionName());
        } else if (0 != VersionUtils.compareVersion(tmpVersionName,
                SolarApp.getInstance().getVersionName())) {
            AppDataSource.getInstance().getPrefs().setVersionInfo(null);
            getPrefStore().setVersionName(SolarApp.getInstance().getVersionName());
        }
    }

    public ScreenActionReceiver getScreenActionReceiver() {
        return screenActionReceiver;
    }

    public void onActivityResumed() {
        activeCount++;
    }


    /**
     * Runs at most once until reset clears started. Any Throwable in the try block is swallowed
     * and skips the later steps in it, but the background thread below still starts.
     */
    public void initAfterLaunch() {
        if (started) {
            return;
        }
        started = true;
        try {
            FrogProxy.createFrogProxy()
                    .extra("permission", NotificationHelper.isNotificationEnabled(LeoApplication.getInstance()))
                    .logEvent("notificationPermission");
            checkKickOut();
            schedulePollVersion();
            // Waits 2000 ms on the main looper so the HTML view caches are filled after the first
            // screen work.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuerySectionHtmlView.initCache();
                    KnowledgeUsageHtmlView.Companion.prewarmCache();
                }
            }, 2000);
            OralCheckTracker.INSTANCE.init();
        } catch (Throwable ignore) {
        }

        // 初始化一些比较低优的不是第一屏用到的工具类
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called with a throwaway input only so the HTML helper is loaded on this
                // background thread rather than on first use on screen.
                HtmlUtils.unescapeHtml("&", 0);
                AssetUrls.init();
                // 首次解压
                deployApetex();
                cleanCacheDirs();
            }
        }).start();
    }

    /**
     * Prunes at most once per 86 400 000 ms, which is 24 hours, measured with server time against
     * the saved last clean time. The scan runs on its own thread, and the new clean time is saved
     * only after the scan. If two calls land before that save, both threads scan.
     */
    public void cleanCacheDirs() {
        long cleanTime = getPrefStore().getLastCacheCleanTime();
        long curTime = TimeUtils.getServerTime();
        long durtime = curTime - cleanTime;
        // at most once a day
        if (durtime > 86400000L) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File imageFile = DeviceConfig.getInstance().getCacheDir();
                    if (imageFile.exists() && imageFile.isDirectory()) {
                        File[] files = imageFile.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.isDirectory()) {
                                    // Only folders whose name exactly matches a cacheDirNames
                                    // entry are pruned; other folders and any files directly in
                                    // the cache directory are left alone.
                                    for (String name : cacheDirNames) {
                                        if (name.equals(file.getName())) {
                                            deleteExpiredFiles(file);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    getPrefStore().setLastCacheCleanTime(TimeUtils.getServerTime());
                }
            }).start();
        }
    }

    /**
     * Walks the tree depth-first and deletes files whose last change is more than 30 days old: 30
     * × 3600 × 24 × 1000 = 2 592 000 000 ms. The L suffix makes the last step a long multiply, so
     * the product fits. Directories are never deleted, even when they are empty. Holding the
     * instance lock serialises runs from parallel clean threads.
     */
    private void deleteExpiredFiles(File file) {
        synchronized (this) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            // 递归删除目录中的子目录下
                            deleteExpiredFiles(f);
                        }
                    }
                } else if (System.currentTimeMillis() - file.lastModified() > 30 * 3600 * 24 * 1000L) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Physical size in inches is pixels divided by dots per inch on each axis, then the diagonal
     * by Pythagoras. Example: 1080 × 1920 px at 400 dpi on both axes gives 2.7 × 4.8 in, a
     * diagonal of about 5.51 in. Height, width and size are stored in the shared prefs.
     */
    public void initScreenMetrics() {
        int width = LeoApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int height = LeoApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
        float xdpi = LeoApplication.getInstance().getResources().getDisplayMetrics().xdpi;
        float ydpi = LeoApplication.getInstance().getResources().getDisplayMetrics().ydpi;
        float physicalWidthInch = width / xdpi;
        float physicalHeightInch = height / ydpi;
        float screenInches = (float) Math.sqrt(Math.pow(physicalWidthInch, 2) + Math.pow(physicalHeightInch, 2));
        AppDataSource.getInstance().getPrefs().setScreenHeight(height);
        AppDataSource.getInstance().getPrefs().setScreenWidth(width);
        AppDataSource.getInstance().getPrefs().setScreenSize(screenInches);
        screenMetricsReady = true;
    }

    /**
     * Returns the level of the reference ratio nearest to height divided by width, filling the
     * metrics first if needed. Example: 1080 × 1920 gives 1.778, which is about 0.278, 0.111 and
     * 0.0 from the three references, so level 1; 1200 × 1800 gives exactly 1.5, so level 3. A tie
     * with the 16:9 distance goes to level 1 because the last test is a strict less-than, and a
     * zero width gives an infinite ratio, which also yields level 1.
     */
    public int getScreenSizeLevel() {
        if (!screenMetricsReady) {
            initScreenMetrics();
        }
        int min = CommonPrefs.getInstance().getScreenWidth();
        int max = CommonPrefs.getInstance().getScreenHeight();
        double ratio = (double) max / min;
        double narrowEdge = ratioNarrow;
        double mediumEdge = ratioMedium;
        double wideEdge = ratioWide;
        double narrowCompare = Math.abs(ratio - narrowEdge);
        double mediumCompare = Math.abs(ratio - mediumEdge);
        double wideCompare = Math.abs(ratio - wideEdge);
        double tmpCompare = Math.min(narrowCompare, mediumCompare);
        double tmpRatio = narrowCompare < mediumCompare ? sizeLevelHigh : sizeLevelMid;
        return (int) (tmpCompare < wideCompare ? tmpRatio : sizeLevelLow);
    }

    /**
     * Does nothing until a non-empty user id is stored, so a call before login schedules nothing
     * and a later call can still succeed; once it runs, the flag stops repeats on this instance.
     */
    public void initOnLogin() {
        if (!initialized && StringUtils.isNotEmpty(AppDataSource.getInstance().getPrefs().getUserId())) {
            initialized = true;
            SwitchConfig.INSTANCE.loadSwitches();
            fetchConfigData();
            scheduleUserInfoUpdate();
            fetchGiftInfo();
            fetchBanner();
            fetchWeeklyReportTime();
            fetchFrequentErrorDate();
            fetchNotifications();
        }
    }

    /**
     * The scheduler tag check stops a second copy of this job from being queued. The job cancels
     * itself after any pass that reaches the cancel call, even when the response was not
     * successful; if an exception is thrown first, it stays scheduled.
     */
    private void fetchConfigData() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                60 * 1000L, "tag_update_leo_config_data");
        if (!TaskScheduler.getInstance().isScheduled("tag_update_leo_config_data")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Call<LeoConfigData> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getConfig();
                        Response<LeoConfigData> response = call.execute();
                        if (response.isSuccessful()) {
                            LeoConfigData leoConfigData = response.body();
                            PrefStore.getInstance().saveLeoConfig(leoConfigData);
                            ApeLog.debug("LeoRuntime", "Config HttpDNS enable : " + leoConfigData.isHttpDnsEnable());
                        }
                        TaskScheduler.getInstance().cancel(task);
                    } catch (Exception ignore) {
                    }
                }
            });
            TaskScheduler.getInstance().schedule(task);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Parses the value of any cookie whose trimmed name is "userid"; if there are several, the
     * last one that parses wins. Returns -1 when no such cookie exists or none parses as an int.
     */
    public int getUserId() {
        int userId = -1;
        List<Cookie> list = HttpCookieStore.getInstance().getValidCookies();
        for (Cookie cookie : list) {
            if ("userid".equals(cookie.name().trim())) {
                try {
                    userId = Integer.valueOf(cookie.value());
                } catch (Throwable ignore) {
                }
            }
        }
        return userId;
    }

    /**
     * Unlike the other fetch jobs, this one cancels itself and posts ExitEvent after every pass,
     * whether the call succeeded, returned an invalid gift or threw; in the failing cases the
     * stored gift is set to null.
     */
    private void fetchGiftInfo() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                5 * 60 * 1000L, "tag.get.giftvo");
        if (!TaskScheduler.getInstance().isScheduled("tag.get.giftvo")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Call<GiftVO> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getGiftVO();
                        Response<GiftVO> response = call.execute();
                        GiftVO giftVO = response.body();
                        if (giftVO != null && giftVO.isValid()) {
                            GiftStore.INSTANCE.setGift(giftVO);
                        } else {
                            GiftStore.INSTANCE.setGift(null);
                        }
                    } catch (Exception ignore) {
                        GiftStore.INSTANCE.setGift(null);
                    }
                    TaskScheduler.getInstance().cancel(task);
                    EventBus.getDefault().post(new ExitEvent());
                }
            });
            TaskScheduler.getInstance().schedule(task);
        }

    }

    private void fetchBanner() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                5 * 60 * 1000L, "tag.get.banner");
        if (!TaskScheduler.getInstance().isScheduled("tag.get.banner")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Call<Banner> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getBanner();
                        Response<Banner> response = call.execute();
                        Banner banner = response.body();
                        // A null body is also saved and broadcast, so it clears the stored banner;
                        // only a non-null banner that is not valid is ignored. On an exception the
                        // banner is cleared but the job is not cancelled.
                        if (banner == null || banner.isValid()) {
                            getPrefStore().setBanner(banner);
                            LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(new Intent("eagleupdate.banner"));
                        }
                        TaskScheduler.getInstance().cancel(task);
                    } catch (Exception ignore) {
                        getPrefStore().setBanner(null);
                    }
                }
            });
            TaskScheduler.getInstance().schedule(task);
        }
    }

    /**
     * The lambda captures task so refreshUserInfo can cancel the very job that runs it.
     */
    private void scheduleUserInfoUpdate() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                5 * 60 * 1000L, "tag.update.user.info");
        if (!TaskScheduler.getInstance().isScheduled("tag.update.user.info")) {
            task.setTask(() -> refreshUserInfo(task));
            TaskScheduler.getInstance().schedule(task);
        }
    }

    /**
     * Without an avatar id no request is made and the job is still cancelled. A null body leaves
     * the stored user as is; an exception skips the cancel call, leaving the job scheduled.
     */
    private void refreshUserInfo(TaskScheduler.ScheduledTask task) {
        try {
            if (UserHelper.getInstance().hasAvatarId()) {
                Call<UserVO> call = RetrofitManager.getInstance().createGeneralService(OdaAccountService.class).getUserInfo();
                Response<UserVO> response = call.execute();
                UserVO userVO = response.body();
                if (userVO != null) {
                    getPrefStore().setCurrentUser(userVO);
                    EventBus.getDefault().post(new UserInfoUpdatedEvent());
                }
            }
            TaskScheduler.getInstance().cancel(task);
        } catch (Exception ignore) {
        }
    }

    public void fetchWeeklyReportTime() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                5 * 60 * 1000L, "tag.get.weekly.report.time");
        if (!TaskScheduler.getInstance().isScheduled("tag.get.weekly.report.time")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (UserHelper.getInstance().hasAvatarId()) {
                            Call<WeeklyReportStat> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getWeeklyReportTimestamp();
                            Response<WeeklyReportStat> response = call.execute();
                            WeeklyReportStat weeklyReportStat = response.body();
                            // A timestamp of 0 is treated as no report and posts nothing.
                            if (weeklyReportStat != null && weeklyReportStat.getLastTimestamp() != 0) {
                                EventBus.getDefault()
                                        .post(new LongValueEvent(weeklyReportStat.getLastTimestamp()));
                            }
                        }
                        TaskScheduler.getInstance().cancel(task);
                    } catch (Exception ignore) {
                    }
                }

            });
            TaskScheduler.getInstance().schedule(task);
        }
    }

    public void fetchFrequentErrorDate() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(1000L,
                5 * 60 * 1000L, "tag.get.frequent.error.update.date");
        if (!TaskScheduler.getInstance().isScheduled("tag.get.frequent.error.update.date")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    // Stores the server's wrong-book update date; when it differs from the date
                    // the user last clicked through, the My-tab wrong-book marker is turned on and
                    // a DefaultEvent is posted. An empty body changes nothing, and the job is
                    // cancelled in all of these cases.
                    try {
                        if (UserHelper.getInstance().hasAvatarId()) {
                            int grade = UserHelper.getInstance().getUser().getGrade();
                            Call<String> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getFrequentErrorUpdateDate(grade);
                            Response<String> response = call.execute();
                            String serverDate = response.body();
                            if (StringUtils.isNotEmpty(serverDate)) {
                                PrefStore.getInstance().setFrequentErrorServerDate(serverDate);
                                String clickedServerDate = PrefStore.getInstance().getFrequentErrorClickedServerDate();
                                if (!serverDate.equals(clickedServerDate)) {
                                    PrefStore.getInstance().setMyTabWrongBookShow(true);
                                    EventBus.getDefault().post(new DefaultEvent());
                                }
                            }
                        }
                        TaskScheduler.getInstance().cancel(task);
                    } catch (Exception ignore) {
                    }
                }
            });
            TaskScheduler.getInstance().schedule(task);
        }
    }

    private void schedulePollVersion() {
        // Built with 0 as its first value, where the other jobs here use 1000 or 4000.
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(0, 5 * 60 * 1000, "tag.poll.version");
        if (!TaskScheduler.getInstance().isScheduled("tag.poll.version")) {
            task.setTask(() -> pollVersionInfo(task));
            TaskScheduler.getInstance().schedule(task);
        }
    }

    /**
     * Saves whatever body the call returns and announces it with VersionInfoUpdatedEvent; any
     * Throwable is logged and skips the cancel call, so the job stays scheduled.
     */
    private static void pollVersionInfo(TaskScheduler.ScheduledTask task) {
        try {
            Call<VersionInfo> call = RetrofitManager.getInstance()
                    .createGeneralService(OdaAccountService.class).getVersionInfo("student");
            VersionInfo versionInfo = call.execute().body();
            VersionUtils.saveVersionInfo(versionInfo);
            EventBus.getDefault().post(new VersionInfoUpdatedEvent());
            TaskScheduler.getInstance().cancel(task);
        } catch (Throwable e) {
            ApeLog.error(LeoRuntime.class, e);
        }
    }

    /**
     * Requests the first page of up to 10 notifications. Only non-null, valid items starting after
     * the stored latest time are written to the database. Example: stored time 100 and start times
     * 90, 120 and 150 insert the last two, sort to 150, 120, 90 and pass 150 as the new latest
     * time. The job cancels only on a successful response; a failed response or an exception
     * leaves it scheduled.
     */
    public void fetchNotifications() {
        final TaskScheduler.ScheduledTask task = new TaskScheduler.ScheduledTask(4000L,
                5 * 60 * 1000L, "tag.load.more.notifications");
        if (!TaskScheduler.getInstance().isScheduled("tag.load.more.notifications")) {
            task.setTask(new Runnable() {
                @Override
                public void run() {
                    Call<List<Notification>> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getNotificationList(0L, 10);
                    try {
                        Response<List<Notification>> response = call.execute();
                        if (response.isSuccessful()) {
                            List<Notification> notificationList = response.body();
                            long sortKey = getPrefStore().getLatestNotificationTime();
                            if (notificationList != null && notificationList.size() > 0) {
                                for (Notification notification : notificationList) {
                                    if (notification != null && notification.isValid() && notification.getStartTime() > sortKey) {
                                        DatabaseManager.getInstance().getNotificationDao().insertOrReplace(notification);
                                    }
                                }
                                // Nulls are removed before sorting because the comparator calls
                                // getStartTime on both items; invalid items stay in and can still
                                // set the latest time.
                                notificationList.removeAll(Collections.singleton(null));
                                sortNotifications(notificationList);
                                if (!notificationList.isEmpty()) {
                                    getPrefStore().updateLatestNotificationTime(notificationList.get(0).getStartTime());
                                }
                            }
                            TaskScheduler.getInstance().cancel(task);
                        }
                    } catch (Throwable throwable) {
                        ApeLog.error(LeoRuntime.class, "save notification failed");
                    }
                }
            });
            TaskScheduler.getInstance().schedule(task);
        }
    }

    // newest first
    private void sortNotifications(List<Notification> notifications) {
        if (!CollectionUtils.isEmpty(notifications)) {
            Collections.sort(notifications, new Comparator<Notification>() {
                @Override
                public int compare(Notification o1, Notification o2) {
                    return compareStartTime(o1, o2);
                }

                private int compareStartTime(Notification n1, Notification n2) {
                    long diff = n2.getStartTime() - n1.getStartTime();
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public void setForegroundFlag(boolean foreground) {
        this.foregroundFlag = foreground;
    }

    public void logInfo(String string) {
        LoginMigrateManager.INSTANCE.notifyLogin(string);
    }

    public void flushLog() {
        LoginMigrateManager.INSTANCE.notifyLogout();
    }

    /**
     * Sets the crash reporter's user identifier to the stored phone number, or to an empty string
     * when none is stored, so the previous user's identifier is replaced.
     */
    public void syncCrashUser() {
        String phone = PrefStore.getInstance().getCurrentUserPhone();
        if (StringUtils.isEmpty(phone)) {
            com.crashlytics.android.Crashlytics.setUserIdentifier("");
        } else {
            com.crashlytics.android.Crashlytics.setUserIdentifier(phone);
        }
    }

    public void reportError(Throwable e, String level) {
        CrashHandler.getInstance().reportError(e, level);
    }

    /**
     * Saves the user and then notifies listeners, so a subscriber to UserInfoUpdatedEvent reads
     * the new data from PrefStore.
     */
    public void onUserInfoUpdated(UserVO user) {
        getPrefStore().setCurrentUser(user);
        EventBus.getDefault().post(new UserInfoUpdatedEvent());
    }

    /**
     * Collects every cookie with a non-empty name whose trimmed name is not in
     * preservedCookieNames, clears the whole store and saves only those collected back. Example:
     * cookies sess, userid and lang leave just lang. Cookies with an empty name are dropped. The
     * store is then synced through CookieUtils.
     */
    public void clearNonPreservedCookies() {
        List<Cookie> cookies = HttpCookieStore.getInstance().getValidCookies();
        List<Cookie> preservedCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (StringUtils.isNotEmpty(cookie.name())) {
                boolean shouldReserve = false;
                for (String cookieName : preservedCookieNames) {
                    if (cookieName.equals(cookie.name().trim())) {
                        shouldReserve = true;
                        break;
                    }
                }
                if (!shouldReserve) {
                    preservedCookies.add(cookie);
                }
            }
        }
        HttpCookieStore.getInstance().clear();
        if (preservedCookies.size() > 0) {
            for (Cookie cookie : preservedCookies) {
                HttpCookieStore.getInstance().saveCookie(cookie);
            }
        }
        CookieUtils.syncCookies();
    }

    /**
     * Drops the shared instance so the next getInstance builds a new one, and cancels every
     * scheduled job, including those of other callers. The started flag is reset on this old
     * object, which can still be held by callers.
     */
    public void reset() {
        if (instance != null) {
            instance = null;
        }
        TaskScheduler.getInstance().cancelAll();
        started = false;
    }

    public PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    /**
     * True when a cookie named "persistent", matched ignoring case, has a non-empty value.
     */
    public boolean isPersistentLogin() {
        return hasNonEmptyCookie("persistent");
    }

    public boolean isKsPersistent() {
        return hasNonEmptyCookie("ks_persistent");
    }

    public boolean isTestMode() {
        return false;
    }

    /**
     * Stops at the first cookie whose trimmed name matches ignoring case and whose value is
     * non-empty. A value wrapped in quotes counts only if something is inside them: "\"\"" gives
     * false, "\"abc\"" gives true, and an unquoted "abc" gives true.
     */
    private boolean hasNonEmptyCookie(String cookieName) {
        List<Cookie> cookies = HttpCookieStore.getInstance().getValidCookies();
        for (Cookie cookie : cookies) {
            if (StringUtils.isNotEmpty(cookie.name())
                    && cookie.name().trim().equalsIgnoreCase(cookieName)
                    && StringUtils.isNotEmpty(cookie.value())) {
                String value = cookie.value();
                // a quoted value counts only if something is inside the quotes
                if (value.startsWith("\"")
                        && value.endsWith("\"")) {
                    return StringUtils.isNotEmpty(value.substring(1, value.length() - 1));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the kick-out dialog only when the helper reports a login but no persistent cookie
     * exists. In the opposite case, logged out with a persistent cookie, logoutIfKickedOut clears
     * cookies and returns true, so no dialog is sent; when both sides agree nothing happens.
     */
    public void checkKickOut() {
        if (SolarCommonHelper.getInstance().isLoggedIn() != isPersistentLogin() && !logoutIfKickedOut()) {
            LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(new Intent("solar.commonshow.kick.out.dialog"));
        }
    }

    /**
     * Order matters: the persistent cookie is checked before clearNonPreservedCookies runs.
     */
    public boolean logoutIfKickedOut() {
        if ((!SolarCommonHelper.getInstance().isLoggedIn())
                && isPersistentLogin()) {
            clearNonPreservedCookies();
            return true;
        }
        return false;
    }

    /**
     * Any Throwable from the check or the deploy is logged, so a failed unzip does not stop the
     * startup thread that calls this.
     */
    public void deployApetex() {
        try {
            if (!checkApetexExist()) {
                ApetexDeployer.deploy();
            }
        } catch (Throwable e) {
            ApeLog.error("apetex unzip", e);
        }
    }

    /**
     * Calls isApetexExist through reflection with access forced on, so it is reached even if it is
     * not public. Any failure is logged and returns false, which makes deployApetex deploy again.
     */
    public boolean checkApetexExist() {
        try {
            Method method = ApetexDeployer.class.getDeclaredMethod("isApetexExist");
            method.setAccessible(true);
            return (boolean) method.invoke(ApetexDeployer.class);
        } catch (Throwable e) {
            ApeLog.error("leoRuntime", e);
        }
        return false;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A null activity counts as finished. Otherwise it is finished when it is finishing or
     * destroyed, and for an FbActivity also when its context delegate reports finished.
     */
    public boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean finished = false;
        finished = finished || activity.isFinishing();
        finished = finished || activity.isDestroyed();
        if (finished) {
            return true;
        }
        if (activity instanceof FbActivity) {
            finished = finished || ((FbActivity) activity).getContextDelegate().isFinished();
        }
        return finished;
    }

    /**
     * True for the activities that only route or bring the task forward: RouterActivity,
     * SchemeRouterActivity and BringTaskFrontActivity.
     */
    public boolean isRouterActivity(Activity activity) {
        return activity instanceof RouterActivity
                || activity instanceof SchemeRouterActivity
                || activity instanceof BringTaskFrontActivity;
    }
}
