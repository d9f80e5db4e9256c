/*
 * Persists the app's settings, flags, cached server objects and the signed-in user's data in
 * several SharedPreferences files that the CommonPrefs singleton provides, behind one lazily
 * created instance. getInstance runs migrate once before handing the instance out, so old keys are
 * removed or converted before any getter reads them. Most methods are get/set pairs over one fixed
 * key. Simple values are stored directly, and objects and lists are stored as JSON strings through
 * JsonUtils, with getters that fall back to null, empty collections or fresh defaults when a
 * string is missing or fails to parse. Most writes use commit, which writes synchronously; a few
 * use apply, which writes in the background.
 */
package com.vallenix.android.leo.datasource;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.NotificationPushDialogUtils;
import com.vallenix.android.leo.constant.AppConstants;
import com.vallenix.android.leo.data.Banner;
import com.vallenix.android.leo.data.ExerciseConfig;
import com.vallenix.android.leo.data.ExerciseGrade;
import com.vallenix.android.leo.data.ExerciseScopeKeypointData;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.data.LeoConfigData;
import com.vallenix.android.leo.data.SplashVO;
import com.vallenix.android.leo.data.UserPointVO;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.data.push.PushMarker;
import com.vallenix.android.leo.data.push.PushMessage;
import com.vallenix.android.leo.data.push.PushParser;
import com.vallenix.android.leo.schoolsetting.data.UserPhaseInfo;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.ExerciseUtils;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solar.common.cache.PrefsMarker;
import com.vallenix.android.solarcommon.data.DataWithExpiration;
import com.vallenix.android.solarcommon.data.VersionInfo;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.odaclass.mathcheck.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * App-wide flags and caches go through getAppPref, and account-scoped values such as phone, login
 * info, grade, phase info and homework submission go through getUserPref, so the choice of file
 * decides which clearing routine removes a key.
 */
public class PrefStore implements PrefsMarker {
    /**
     * Target storage version: migrate compares the stored "pref.version" against it, runs every
     * step for older versions, and then writes this value back.
     */
    private static int CURRENT_PREF_VERSION = 14;
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built and
     * migrated store once another thread has assigned it.
     */
    private static volatile PrefStore instance;
    /**
     * Every SharedPreferences file used here comes from this CommonPrefs singleton, taken once
     * when the store is constructed.
     */
    private CommonPrefs prefProvider = CommonPrefs.getInstance();

    /**
     * Passed both as the expiry when a camera resolution is saved and as the duration when it is
     * read back, so the write and the read always use the same window.
     */
    private static int RESOLUTION_EXPIRATION = 11;

    private PrefStore() {
    }

    /**
     * Double-checked locking: only the first caller, or callers racing it, enter the synchronized
     * block, and later calls return the cached instance without locking.
     */
    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    PrefStore store = new PrefStore();
                    // Migration runs on a local reference before the instance field is assigned,
                    // so no thread can receive a store whose old keys are not yet migrated.
                    store.migrate();
                    instance = store;
                }
            }
        }
        return instance;
    }

    // 根据存储版本清理或迁移旧数据
    public void migrate() {
        // A missing version key reads as 0, which covers both a fresh install and data written
        // before versioning existed, so every step below runs in that case.
        int currentVersion = getPrefVersion();
        // When the stored version already matches, nothing is touched; this early return keeps the
        // per-launch cost to one integer read.
        if (currentVersion == CURRENT_PREF_VERSION) {
            return;
        }
        // Each step is a separate "less than" check rather than an else-if, so steps add up: a
        // stored version of 10 runs the steps for below 11, below 13 and below 14, then stores 14.
        if (currentVersion < 1) {
            getAppPref().edit().remove("key.exercise.num").commit();
        }
        if (currentVersion < 2) {
            getUserPref().edit().
                    remove("key.is.study.plan.down.graded").
                    remove("key.cached.weekly.task.status").
                    commit();
        }

        if (currentVersion < 3) {
            getAppPref().edit().
                    remove("key.notification.last.reject.time").
                    commit();
            getAppPref().edit().
                    remove("key.cached.newest.weekly.task.id").
                    commit();
            getAppPref().edit().
                    remove("key.newest.weekly.task.id").
                    commit();
        }
        if (currentVersion < 4) {
            // apply writes in the background, unlike the commit used by the other steps, so this
            // removal is in memory at once but reaches disk asynchronously.
            getAppPref().edit().remove("key.wx.invite").apply();
        }
        if (currentVersion < 5) {
            getAppPref().edit().remove("key.is.need.show.homework.tag").
                    remove("key.is.query.guide.show").
                    remove("key.is.self.study.tab.dot.first.showed").
                    remove("key_show_gift_guide").
                    commit();
        }
        if (currentVersion < 6) {
            getAppPref().edit().remove("key.ad.homework.guide.show").commit();
        }
        if (currentVersion < 7) {
            getAppPref().edit().remove("key.finish.kumon.chapter").
                    remove("key.finish.kumon.all.task").
                    remove("key.check.tip.kumon.show").
                    remove("key.check.tip.exercise.show").
                    remove("key.check.guide.kumon.show").
                    remove("key.check.guide.exercise.show").
                    remove("key.kumon.upgrade.info").
                    remove("key.showed.wechat.service.dialog").
                    remove("key.kumon.exercise.guide.flag").
                    commit();
        }
        if (currentVersion < 8) {
            getAppPref().edit().remove("key_exercise_knowledge_usage_scope").
                    remove("key_exercise_knowledge_usage_num").
                    remove("key.exercise.scope").
                    remove("key.exercise.num").
                    remove("key.exercise.unit.conversion.scope").
                    remove("key.exercise.unit.conversion.num").
                    remove("key.exercise.column.method.num").
                    remove("key.exercise.column.method.scope").
                    commit();
        }

        // Copies the current background-music flag, which defaults to true, into the sound-effects
        // flag, so both switches start out equal for anyone migrating from below version 9.
        if (currentVersion < 9) {
            setSoundEffectsOpen(isBackgroundMusicOpen());
        }
        if (currentVersion < 10) {
            getAppPref().edit().remove("key_query_search_jpeg_compress_quality").commit();
        }
        if (currentVersion < 11) {
            getAppPref().edit().remove("key_is_oral_query_share_bubble_guide_show").commit();
        }
        // Runs for fresh installs too (version 0), so the grade-selected flag starts as true and
        // getExerciseConfig keeps the stored grade until something writes false.
        if (currentVersion < 13) {
            setExerciseGradeSelected(true);
        }
        if (currentVersion < 14) {
            getAppPref().edit().remove("key.notification.permission.state").
                    remove("key.notification.last.message.time").
                    remove("key.notification.reject.count").
                    remove("key.notification.last.reject.time").
                    commit();
        }
        // Only a missing or zero version turns the home query tip on; an upgrade from any numbered
        // version leaves that flag as it was.
        if (currentVersion == 0) {
            setHomeQueryTipShow(true);
        }

        // Also reached when the stored version is above the current one, for example 15: no step
        // matches, and the version is overwritten with 14.
        setPrefVersion(CURRENT_PREF_VERSION);
    }

    public void saveLeoConfig(LeoConfigData configData) {
        // toJsonSafely is used for the write; getLeoConfig reads the same key back.
        getAppPref().edit().putString("key.eagle.config", JsonUtils.toJsonSafely(configData)).commit();
    }

    public LeoConfigData getLeoConfig() {
        LeoConfigData configData = null;
        // The default "{}" lets a never-saved config parse as an empty object rather than fail on
        // an empty string.
        String configString = getAppPref().getString("key.eagle.config", "{}");

        try {
            configData = JsonUtils.fromJson(configString, LeoConfigData.class);
        } catch (JsonException e) {
            e.printStackTrace();
        }

        // Returns a fresh LeoConfigData when parsing threw or yielded null, so callers never
        // receive null.
        return configData != null ? configData : new LeoConfigData();
    }

    public void setCurrentUserSyncTime(long time) {
        getAppPref().edit().putLong("current.user.sync.time", time).commit();
    }

    public void setCurrentUserPhone(String phone) {
        getUserPref().edit().putString("current.user.phone", phone).commit();
    }

    public String getCurrentUserPhone() {
        String ret = getUserPref().getString("current.user.phone", "");
        // Turns a null from the preferences into "", so callers get an empty string rather than
        // null.
        return ret == null ? "" : ret;
    }

    public VersionInfo getVersionInfo() {
        // Version info is kept by CommonPrefs itself rather than under a key in this class.
        return prefProvider.getVersionInfo();
    }

    public void setVersionInfo(VersionInfo info) {
        prefProvider.setVersionInfo(info);
    }

    public void setCameraSupportFlash(boolean flash) {
        // Stored as "Yes"/"No" strings rather than a boolean, so that the getters can report a
        // third state, "Unknown", before any probe has run.
        getAppPref().edit().putString("camera.support.flash", flash ? "Yes" : "No").commit();
    }

    public void setCameraAutofocus(boolean autofocus) {
        getAppPref().edit().putString("camera.autofocus", autofocus ? "Yes" : "No").commit();
    }

    public String getCameraAutofocus() {
        return getAppPref().getString("camera.autofocus", "Unknown");
    }

    public String getCameraSupportFlash() {
        return getAppPref().getString("camera.support.flash", "Unknown");
    }

    public void setCameraResolutionMax(int cameraResolutionMax) {
        getAppPref().edit().putInt("camera.resolution.max", cameraResolutionMax).commit();
    }

    public int getCameraResolutionMax() {
        // 0 means no maximum has been recorded.
        return getAppPref().getInt("camera.resolution.max", 0);
    }

    public void saveUsedCameraResolution(int cameraResolution) {
        // Wraps the value in DataWithExpiration with the 11-day window and stores it as JSON under
        // "camera.used.resolution".
        putWithExpiration(getAppPref(),"camera.used.resolution", cameraResolution, RESOLUTION_EXPIRATION,
                new TypeToken<DataWithExpiration<Integer>>(){});
    }

    public int getUsedCameraResolution() {
        // Passes -1 as the time argument through getWithExpiration; a missing, unparsable or
        // expired entry comes back null and is reported as 0.
        Integer res = getWithExpiration(getAppPref(),"camera.used.resolution", RESOLUTION_EXPIRATION,
                new TypeToken<DataWithExpiration<Integer>>(){});
        return (res != null) ? res : 0;
    }

    /**
     * Builds the expiring wrapper and hands it to putDataWithExpiration; the TypeToken carries the
     * generic element type so that JsonUtils can serialize DataWithExpiration<T>.
     */
    private <T> void putWithExpiration(SharedPreferences pref, String key, T data, int expiredDays, TypeToken<DataWithExpiration<T>> type) {
        DataWithExpiration<T> dataWithExpiration = new DataWithExpiration<>(data, expiredDays);
        putDataWithExpiration(pref, key, dataWithExpiration, type);
    }

    /**
     * Read counterpart of putWithExpiration: it always passes -1 as the time argument, so callers
     * only supply the key, the duration and the same TypeToken used on write.
     */
    private <T> T getWithExpiration(SharedPreferences pref, String key, int expiredDays, TypeToken<DataWithExpiration<T>> type) {
        return getDataWithExpiration(pref, key, -1, expiredDays, type);
    }

    private <T> void putDataWithExpiration(SharedPreferences pref, String key, DataWithExpiration<T> dataWithExpiration, TypeToken<DataWithExpiration<T>> type) {
        pref.edit().putString(key, JsonUtils.toJsonWithExpiration(dataWithExpiration, type)).commit();
    }

    /**
     * Returns null for an empty or missing string and also for any exception during parsing or in
     * getData, logging the latter through ApeLog.
     */
    private <T> T getDataWithExpiration(SharedPreferences pref, String key, long currentTimeMills, int duration, TypeToken<DataWithExpiration<T>> type) {
        String json = pref.getString(key, "");
        if (StringUtils.isEmpty(json))
            return null;
        try {
            // Whether the stored value is still valid is decided by DataWithExpiration.getData
            // from the given time and duration; this method only forwards its result.
            return JsonUtils.expirationFromJson(json, type).getData(currentTimeMills, duration);
        }
        catch (Exception e) {
            ApeLog.error("getDataWithException", e);
            return null;
        }
    }

    public void setStatusBarHeight(int statusBarHeight) {
        getAppPref().edit().putInt("status.bar.height", statusBarHeight).commit();
    }

    public int getStatusBarHeight() {
        return getAppPref().getInt("status.bar.height", 0);
    }

    public String getUpdateDialogLastShowVersion() {
        // An empty string means the update dialog has never been recorded as shown for any
        // version.
        return getAppPref().getString("update.dialog.last.show.version", "");
    }

    public void setUpdateDialogLastShowVersion(String version) {
        getAppPref().edit().putString("update.dialog.last.show.version", version).apply();
    }

    public int getPrefVersion() {
        // Read by migrate to decide which steps to run; writing it by hand skips or repeats
        // migration steps on the next cold start.
        return getAppPref().getInt("pref.version", 0);
    }

    public void setPrefVersion(int prefVersion) {
        getAppPref().edit().putInt("pref.version", prefVersion).commit();
    }

    public void setVersionName(String versionName) {
        getAppPref().edit().putString("version.name", versionName).commit();
    }

    public String getVersionName() {
        return getAppPref().getString("version.name", "");
    }

    public long getWeeklyReportServerTime() {
        return getUserPref().getLong("key.my.tab.weely.report.servertime", 0);
    }

    public void setWeeklyReportLocalTime(long localTime) {
        getUserPref().edit().putLong("key.my.tab.weely.report.localtime", localTime).commit();
    }

    public UserVO getCurrentUser() {
        // Login info is stored as a JSON string in the user file and defaults to "" when no one is
        // signed in.
        String jsonString = getUserPref().getString("current.user.login.info", "");
        UserVO user = null;
        try {
            // An empty stored string makes the JSONObject constructor throw, which the catch below
            // logs, so the method returns null in that case.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!StringUtils.isEmpty(jsonString)) {
                user = JsonUtils.fromJsonObject(jsonObject, UserVO.class);
            }
        } catch (Exception e) {
            Log.e(PrefStore.class.getSimpleName(), e.getMessage());
        }
        return user;
    }

    public void setCurrentUser(UserVO user) {
        // A null user is serialized as well, overwriting any previous login info.
        String jsonStr = JsonUtils.toJsonSafely(user);
        getUserPref().edit().putString("current.user.login.info", jsonStr).commit();
        if(user != null) {
            // Also refreshes the cached grade label, so getUserGrade follows the newest user
            // object.
            setUserGrade(user.getGrade());
        } else {
            // -1 writes nothing unless it equals UserVO.GRADE_PRE_SCHOOL, so after a null user the
            // previous grade label stays stored.
            setUserGrade(-1);
        }
    }

    public void onAppForeground(boolean cancel) {

    }

    public void onAppBackground(boolean cancel) {

    }

    /**
     * The seven accessors below map this class's file names onto CommonPrefs getters; clearAll
     * goes through all seven, and each getter returns whatever instance CommonPrefs gives.
     */
    public SharedPreferences getUserPref() {
        return prefProvider.getUserPrefs();
    }

    public SharedPreferences getUserDataPref() {
        return prefProvider.getUserInfoPrefs();
    }

    public SharedPreferences getAppPref() {
        return prefProvider.getCommonPrefs();
    }

    public SharedPreferences getAppDataPref() {
        return prefProvider.getSettingPrefs();
    }

    public SharedPreferences getExtraPref() {
        return prefProvider.getCommonPreferences();
    }

    public SharedPreferences getMiscPref() {
        return prefProvider.getCookiePrefs();
    }

    public SharedPreferences getCachePref() {
        return prefProvider.getMemCachePrefs();
    }

    /**
     * Wipes every key in each of the seven files, including "pref.version", so the next
     * getInstance in a fresh process runs every migration step again as for version 0.
     */
    public void clearAll() {
        getUserPref().edit().clear().commit();
        getUserDataPref().edit().clear().commit();
        getAppPref().edit().clear().commit();
        getAppDataPref().edit().clear().commit();
        getExtraPref().edit().clear().commit();
        getMiscPref().edit().clear().commit();
        getCachePref().edit().clear().commit();
    }

    /**
     * Removes the push keys kept in the app file here; CommonPrefs then clears the user's own
     * files (phone, login info), so no account stays signed in.
     */
    public void clearPushData() {
        // Removing "latest.notification.time" resets it to 0, after which hasUnreadNotification
        // reports false unless a read time below 0 was stored.
        getAppPref().edit().remove("mi.push.token").remove("latest.notification.time").commit();
        prefProvider.clearAll();
    }

    public void setUserGrade(int grade) {
        // Converts a numeric grade to a display label: pre-school maps to the kindergarten string
        // resource, and 1 to 6 map to AppConstants.grades[grade - 1], so grade 3 stores grades[2].
        // Any other value leaves the stored label unchanged.
        if (grade == UserVO.GRADE_PRE_SCHOOL) {
            getUserPref().edit().putString("current.user.grade", ResourceUtils.getString(R.string.grade_kindergarten)).commit();
        } else if (grade >= 1 && grade <= 6) {
            getUserPref().edit().putString("current.user.grade", AppConstants.grades[grade - 1]).commit();
        }
    }

    public String getUserGrade() {
        // Holds the label written by setUserGrade, not a number; "" when no grade was ever stored.
        return getUserPref().getString("current.user.grade", "");
    }

    public String getUserNickname() {
        UserVO user = getCurrentUser();
        // Returns "" when there is no stored user or the nickname is null or empty, so the result
        // is never null.
        if (user == null || !StringUtils.isNotEmpty(user.getNickname())) {
            return "";
        }
        return user.getNickname();
    }

    public String getUserDefaultNickname() {
        UserVO user = getCurrentUser();
        // Same rule as getUserNickname, applied to the default nickname.
        if (user == null || !StringUtils.isNotEmpty(user.getDefaultNickname())) {
            return "";
        }
        return user.getDefaultNickname();
    }

    public void setNoLoginTip(boolean noLoginTip) {
        getAppPref().edit().putBoolean("key.no.login.tip", noLoginTip).commit();
    }

    /**
     * The stored flag is inverted: after setNoLoginTip(true) this returns false, and a never-set
     * flag returns true.
     */
    public boolean shouldShowNoLoginTip() {
        return !getAppPref().getBoolean("key.no.login.tip", false);
    }

    /**
     * Count of rating-prompt cancellations; it stays 0 until a setter writes, and this class never
     * increments it.
     */
    public int getTimesCancelGorate() {
        return getAppPref().getInt("times.cancel.gorate", 0);
    }

    public void setTimesCancelGorate(int times) {
        getAppPref().edit().putInt("times.cancel.gorate", times).commit();
    }

    public void setLastTimeCancelGorate(long lastTime) {
        getAppPref().edit().putLong("lasttime.cancel.gorate", lastTime).commit();
    }

    public long getLastTimeCancelGorate() {
        return getAppPref().getLong("lasttime.cancel.gorate", 0L);
    }

    public long getLastTimeShowGorate() {
        return getAppPref().getLong("last.time.show.gorate", 0);
    }

    public void setLastTimeShowGorate(long lastTime) {
        getAppPref().edit().putLong("last.time.show.gorate", lastTime).apply();
    }

    public void setAppLaunchTimeArray(String appLaunchTimeArray) {
        getAppPref().edit().putString("app.launch.time.array.in.seven.days", appLaunchTimeArray).apply();
    }

    @NonNull
    public String getAppLaunchTimeArray() {
        return getAppPref().getString("app.launch.time.array.in.seven.days", "");
    }

    public void setHomeNotificationPermissionShow(boolean isShow) {
        getAppPref().edit().putBoolean("key.is.home.notification.permission.show", isShow).commit();
    }

    public boolean isHomeNotificationPermissionShow() {
        return getAppPref().getBoolean("key.is.home.notification.permission.show", false);
    }

    public void setPointList(List<UserPointVO> points) {
        getAppPref().edit().putString("key.point.list",
                JsonUtils.toJsonList(points, new TypeToken<List<UserPointVO>>() {})).commit();
    }

    public List<UserPointVO> getPointList() {
        // A missing key passes "" to listFromJson.
        List<UserPointVO> userPointVOS = JsonUtils.listFromJson(
                getAppPref().getString("key.point.list", ""),
                new TypeToken<List<UserPointVO>>() {}
        );

        // A null result becomes an empty LinkedList, so callers can iterate without a null check.
        return userPointVOS == null ? new LinkedList<>() : userPointVOS;
    }

    public void setExerciseGuideFlag(boolean guideFlag) {
        getAppPref().edit().putBoolean("key.exercise.guide.flag", guideFlag).commit();
    }

    public boolean isExerciseGuideFlag() {
        return getAppPref().getBoolean("key.exercise.guide.flag", false);
    }

    public void setVerticalExerciseGuideFlag(boolean guideFlag) {
        getAppPref().edit().putBoolean("key.vertical.exercise.guide.flag", guideFlag).commit();
    }

    public boolean isVerticalExerciseGuideFlag() {
        return getAppPref().getBoolean("key.vertical.exercise.guide.flag", false);
    }

    public void setUnitConversionExerciseGuideFlag(boolean guideFlag) {
        getAppPref().edit().putBoolean("key.unit.conversion.exercise.guide.flag", guideFlag).commit();
    }

    public boolean isUnitConversionExerciseGuideFlag() {
        return getAppPref().getBoolean("key.unit.conversion.exercise.guide.flag", false);
    }

    public void setOnlineHomeworkSubmit(long time, int classNo) {
        // Time and class number are written in two separate commits; only the latest class is
        // tracked, and each call replaces the previous pair.
        getUserPref().edit().putLong("key_online_homework_submit_time", time).commit();
        getUserPref().edit().putInt("key_online_homework_submit_class_no", classNo).commit();
    }

    public long getOnlineHomeworkSubmitTime(int classNo) {
        // Returns the stored time only for the class that last submitted: after
        // setOnlineHomeworkSubmit(1000, 5), the time for class 5 is 1000 and for class 6 is 0.
        if (classNo == getUserPref().getInt("key_online_homework_submit_class_no", 0)) {
            return getUserPref().getLong("key_online_homework_submit_time", 0);
        } else {
            return 0;
        }
    }

    public void setBanner(Banner banner) {
        getAppPref().edit().putString("key.banner", JsonUtils.toJsonSafely(banner)).commit();
    }

    public Banner getBanner() {
        // A never-saved banner passes "" to fromJson.
        String json = getAppPref().getString("key.banner", "");
        try {
            return JsonUtils.fromJson(json, Banner.class);
        } catch (JsonException e) {

            // A JsonException yields null rather than a default banner.
            return null;
        }
    }

    public void setCachedGiftId(int giftId) {
        getAppPref().edit().putInt("key_cached_giftid", giftId).commit();
    }

    public String getEmailAddress() {
        return getAppPref().getString("key.email.address", "");
    }

    public void setEmailAddress(String address) {
        getAppPref().edit().putString("key.email.address", address).commit();
    }

    public void setSendPdfEmailTimestamp(long timeStamp) {
        getAppPref().edit().putLong("key.send.pdf.email.timestamp", timeStamp).commit();
    }

    public void setAppStartTime(long time) {
        getAppPref().edit().putLong("key.app.start.time", time).commit();
    }

    public PushMessage getLastNotificationMessage() {
        // Read path: stored PushOriginalData JSON, then its content string parsed as a JSON
        // object, then a non-null "type" field, then PushParser.parse with that type plus title
        // and description.
        String json = getAppPref().getString("key.notification.last.message", "");
        try {
            if (StringUtils.isNotBlank(json)) {
                NotificationPushDialogUtils.PushOriginalData data = JsonUtils.fromJson(json, NotificationPushDialogUtils.PushOriginalData.class);
                if (data != null && StringUtils.isNotBlank(data.getContent())) {
                    JSONObject content = new JSONObject(data.getContent());
                    if (!content.isNull("type")) {
                        PushMarker marker = PushParser.parse(content.getInt("type"), content, data.getTitle(), data.getDesc());
                        // Only a PushMessage result is returned; any other marker type, a missing
                        // field, or any Throwable along the way ends in null.
                        if (marker instanceof PushMessage) {
                            return (PushMessage) marker;
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public void setLastNotificationMessage(NotificationPushDialogUtils.PushOriginalData push) {
        // Stored in its raw PushOriginalData form; getLastNotificationMessage rebuilds a
        // PushMessage from it on every read.
        getAppPref().edit().putString("key.notification.last.message", JsonUtils.toJsonSafely(push)).commit();
    }

    public boolean isMyTabAvatarDotClicked() {
        return getAppPref().getBoolean("key.is.my.tab.avatar.dot.clicked", false);
    }

    public void setMyTabAvatarDotClicked(boolean isClicked) {
        getAppPref().edit().putBoolean("key.is.my.tab.avatar.dot.clicked", isClicked).commit();
    }

    public boolean isUserInfoPageAvatarClicked() {
        return getAppPref().getBoolean("key.is.user.info.page.avatar.clicked", false);
    }

    public void setUserInfoPageAvatarClicked(Boolean isClicked) {
        getAppPref().edit().putBoolean("key.is.user.info.page.avatar.clicked", isClicked).commit();
    }

    public boolean isUserInfoPageNameClicked() {
        return getAppPref().getBoolean("key.is.user.info.page.name.clicked", false);
    }

    public void setUserInfoPageNameClicked(Boolean isClicked) {
        getAppPref().edit().putBoolean("key.is.user.info.page.name.clicked", isClicked).commit();
    }

    public void setMyTabAboutClickedVersion(String version) {
        // Turns null or empty into "", so the stored value is never null.
        getAppPref().edit().putString("key.my.tab.about.clicked.version", TextUtils.isEmpty(version) ? "" : version).commit();
    }

    /**
     * Counter that PushParser raises by one for each valid notification newer than it. 0 until the
     * first one.
     */
    public long getNotificationStamp() {
        return getAppPref().getLong("key.notification.stamp", 0L);
    }

    public void setNotificationStamp(long stamp) {
        getAppPref().edit().putLong("key.notification.stamp", stamp).commit();
    }

    /**
     * Server time of the last cache-dir clean (LeoRuntime.cleanCacheDirs); 0 before the first one.
     */
    public long getLastCacheCleanTime() {
        return getAppPref().getLong("key.last.cache.clean.time", 0L);
    }

    public void setLastCacheCleanTime(long time) {
        getAppPref().edit().putLong("key.last.cache.clean.time", time).commit();
    }

    /**
     * Records that the camera's help (sample) button was used (MultiPurposeCameraActivity).
     */
    public void setHelpButtonClicked(boolean clicked) {
        getAppPref().edit().putBoolean("camera.help.button.clicked", clicked).commit();
    }

    public void setAdDialogToken(String token) {
        getAppPref().edit().putString("key.ad.dialog.token", token).commit();
    }

    public String getAdDialogToken() {
        return getAppPref().getString("key.ad.dialog.token", "");
    }

    public boolean isBackgroundMusicOpen() {
        // Defaults to true, so music plays until the user turns it off; migrate copies this value
        // into the sound-effects flag.
        return getAppPref().getBoolean("key.is.background.music.open", true);
    }

    public void setBackgroundMusicOpen(boolean isOpen) {
        getAppPref().edit().putBoolean("key.is.background.music.open", isOpen).commit();
    }

    public boolean isSoundEffectsOpen() {
        return getAppPref().getBoolean("key_is_sound_effects_open", true);
    }

    public void setSoundEffectsOpen(boolean isOpen) {
        getAppPref().edit().putBoolean("key_is_sound_effects_open", isOpen).commit();
    }

    public void setSplashList(List<SplashVO> splashList) {
        getAppPref().edit().putString("key.splash.list.vo",
                JsonUtils.toJsonList(splashList, new TypeToken<List<SplashVO>>() {})).commit();
    }

    public List<SplashVO> getSplashList() {
        List<SplashVO> splashes = null;
        try {
            // A missing key passes null to listFromJson; any exception it throws is swallowed and
            // returns null, so callers must handle null.
            splashes = JsonUtils.listFromJson(
                    getAppPref().getString("key.splash.list.vo", null),
                    new TypeToken<List<SplashVO>>() {}
            );
        } catch (Exception ignored) {
            return null;
        }
        return splashes;
    }

    public void setSplashSkipSeconds(int seconds) {
        getAppPref().edit().putInt("key.splash.skip.seconds", seconds).commit();
    }

    public long getSplashSkipSeconds() {
        // Stored as an int but returned widened to long; 3 when never set.
        return getAppPref().getInt("key.splash.skip.seconds", 3);
    }

    public void setNotificationListTipsRejectCount(int rejectCount) {
        getAppPref().edit().putInt("key.notification.list.tips.reject.count", rejectCount).commit();
    }

    public int getNotificationListTipsRejectCount() {
        return getAppPref().getInt("key.notification.list.tips.reject.count",0);
    }

    public void setMessageNotificationRejectCount(int rejectCount) {
        getAppPref().edit().putInt("key.message.notification.reject.count", rejectCount).commit();
    }

    public int getMessageNotificationRejectCount() {
        return getAppPref().getInt("key.message.notification.reject.count",0);
    }

    public void setNotificationListTipsLastRejectTime(long lastRejectTime) {
        getAppPref().edit().putLong("key.notification.list.tips.last.reject.time", lastRejectTime).commit();
    }

    public long getNotificationListTipsLastRejectTime() {
        // Defaults to -1 rather than 0, so "never rejected" stays distinct from a stored timestamp
        // of 0.
        return getAppPref().getLong("key.notification.list.tips.last.reject.time",-1);
    }

    public long getLatestNotificationTime() {
        return getAppPref().getLong("latest.notification.time", 0);
    }


    /**
     * Moves the stored time only forward: with 100 stored, updating with 90 does nothing and 120
     * replaces it.
     */
    public void updateLatestNotificationTime(long timeStamp) {
        if (timeStamp > getLatestNotificationTime()) {
            setLatestNotificationTime(timeStamp);
        }
    }

    /**
     * Writes unconditionally, so unlike updateLatestNotificationTime it can move the time
     * backwards.
     */
    public void setLatestNotificationTime(long timeStamp) {
        getAppPref().edit().putLong("latest.notification.time", timeStamp).commit();
    }

    /**
     * Unread means the newest read time is strictly earlier than the newest notification time;
     * both default to 0, so a fresh store has no unread notification.
     */
    public boolean hasUnreadNotification() {
        return getLatestReadNotificationTime() < getLatestNotificationTime();
    }

    public void setLatestReadNotificationTime(long latestReadNotificationTime) {
        getAppPref().edit().putLong("key.latest.read.notification.time", latestReadNotificationTime).commit();
    }

    public long getLatestReadNotificationTime() {
        return getAppPref().getLong("key.latest.read.notification.time", 0L);
    }

    /**
     * Same forward-only rule as updateLatestNotificationTime, applied to the read time.
     */
    public void updateLatestReadNotificationTime(long timeStamp) {
        if (timeStamp > getLatestReadNotificationTime()) {
            setLatestReadNotificationTime(timeStamp);
        }
    }

    public long getLastClearOldCacheTime() {
        return getAppPref().getLong("last.clear.old.cache.time", 0);
    }

    public void setLastClearOldCacheTime(long lastTime) {
        getAppPref().edit().putLong("last.clear.old.cache.time", lastTime).commit();
    }

    public void setQueryDetailSlideGuideShow(boolean isShow) {
        getAppPref().edit().putBoolean("key.is.query.detail.slide.guide.show", isShow).commit();
    }

    public boolean isQueryDetailSlideGuideShow() {
        return getAppPref().getBoolean("key.is.query.detail.slide.guide.show", false);
    }

    public void setOralQueryRecommendFirstShow(boolean isShow) {
        getAppPref().edit().putBoolean("key.is.oral.query.recommend.first.show", isShow).commit();
    }

    public boolean isOralQueryRecommendFirstShow() {
        return getAppPref().getBoolean("key.is.oral.query.recommend.first.show", false);
    }

    public void setOralQueryRecommendLaterShow(boolean isShow) {
        getAppPref().edit().putBoolean("key.is.oral.query.recommend.later.show", isShow).commit();
    }

    public boolean isOralQueryRecommendLaterShow() {
        return getAppPref().getBoolean("key.is.oral.query.recommend.later.show", false);
    }

    public void setOralQueryRecommendShare(boolean isShow) {
        getAppPref().edit().putBoolean("key.is.oral.query.recommend.share", isShow).commit();
    }

    public boolean isOralQueryRecommendShare() {
        return getAppPref().getBoolean("key.is.oral.query.recommend.share", false);
    }

    /**
     * Blank storage gives an empty queue; otherwise the JSON list is copied into a new LinkedList,
     * so changes to the result are not saved until something writes the key.
     */
    public Queue<Float> getEventXQueue() {
        String xs = getAppPref().getString("array.event.x", "");
        if (!StringUtils.isBlank(xs)) {
            return new LinkedList<>(JsonUtils.listFromJson(xs, new TypeToken<List<Float>>() {}));
        } else {
            return new LinkedList<>();
        }
    }

    public void addEventX(float x) {
        Queue<Float> xs = getEventXQueue();
        // Caps the history at three entries by dropping the oldest: [1, 2, 3] plus 4 becomes [2,
        // 3, 4].
        if (xs.size() >= 3) {
            xs.poll();
        }
        xs.offer(x);
        // The raw List cast works because the queue is a LinkedList, which also implements List,
        // and it matches the List<Float> TypeToken.
        getAppPref().edit().putString("array.event.x", JsonUtils.toJsonList((List) xs, new TypeToken<List<Float>>() {})).commit();
    }

    public Queue<Float> getEventYQueue() {
        String ys = getAppPref().getString("array.event.y", "");
        if (!StringUtils.isBlank(ys)) {
            return new LinkedList<>(JsonUtils.listFromJson(ys, new TypeToken<List<Float>>() {}));
        } else {
            return new LinkedList<>();
        }
    }

    public void addEventY(float y) {
        // Same three-entry rolling history as addEventX, kept under the y key.
        Queue<Float> ys = getEventYQueue();
        if (ys.size() >= 3) {
            ys.poll();
        }
        ys.offer(y);
        getAppPref().edit().putString("array.event.y", JsonUtils.toJsonList((List) ys, new TypeToken<List<Float>>() {})).commit();
    }

    public void setHomeQueryTipShow(boolean show) {
        getAppPref().edit().putBoolean("key.is.show.home.query.tip", show).commit();
    }

    public boolean isHomeQueryTipShow() {
        return getAppPref().getBoolean("key.is.show.home.query.tip", false);
    }

    public void setExerciseConfig(ExerciseConfig config) {
        getAppPref().edit().putString("key_exercise_config", JsonUtils.toJsonSafely(config)).commit();
    }

    /**
     * A getter with side effects: it may rewrite the stored config, and it always returns a config
     * object rather than null.
     */
    public ExerciseConfig getExerciseConfig() {
        ExerciseConfig exerciseConfig = null;
        try {
            String exerciseConfigString = getAppPref().getString("key_exercise_config", "");
            if (StringUtils.isNotBlank(exerciseConfigString)) {
                exerciseConfig = JsonUtils.fromJson(exerciseConfigString, ExerciseConfig.class);
            }

            if (exerciseConfig != null) {
                // The stored grade is overridden only when the user has an avatar id, the
                // grade-selected flag is false, and the stored grade differs from the user's
                // grade.
                if (UserHelper.getInstance().hasAvatarId() && !isExerciseGradeSelected() && exerciseConfig.getGrade() != ExerciseUtils.INSTANCE.getUserGrade()) {
                    // A ZERO or DEFAULT stored grade replaces the whole config with a new default;
                    // any other grade keeps the config and only changes its grade. The result is
                    // saved either way.
                    if (exerciseConfig.getGrade() == ExerciseGrade.ZERO || exerciseConfig.getGrade() == ExerciseGrade.DEFAULT) {
                        exerciseConfig = ExerciseUtils.INSTANCE.createDefaultConfig();
                    } else {
                        exerciseConfig.setGrade(ExerciseUtils.INSTANCE.getUserGrade());
                    }
                    setExerciseConfig(exerciseConfig);
                }
            }
        } catch (JsonException ignored) {
        }
        // Reached when the key is blank, parsing returned null, or a JsonException was swallowed;
        // a default config is created and saved so the next read finds it.
        if (exerciseConfig == null) {
            exerciseConfig = ExerciseUtils.INSTANCE.createDefaultConfig();
            setExerciseConfig(exerciseConfig);
        }
        return exerciseConfig;
    }

    public boolean isExerciseNewUserGuide() {
        return getAppPref().getBoolean("key_exercise_new_user_guide", false);
    }

    public void setExerciseNewUserGuide(boolean exerciseNewUserGuide) {
        getAppPref().edit().putBoolean("key_exercise_new_user_guide", exerciseNewUserGuide).commit();
    }

    public boolean isExerciseTabDot() {
        return getAppPref().getBoolean("key_exercise_tab_dot", false);
    }

    public void setExerciseTabDot(boolean exerciseNewUserGuide) {
        getAppPref().edit().putBoolean("key_exercise_tab_dot", exerciseNewUserGuide).commit();
    }

    public void setKeypointNumber(int keypointNumber, ExerciseType type) {
        getAppPref().edit().putInt(type.generateLocalKeypointNumberKey(), keypointNumber).commit();
    }

    public int getKeypointNumber(ExerciseType type) {
        // The per-type key comes from the ExerciseType, and the first entry of its choose-number
        // array is the default, so that array must have at least one entry.
        int keypointNumber = getAppPref().getInt(type.generateLocalKeypointNumberKey(), type.getChooseNumArray()[0]);
        for (Integer number : type.getChooseNumArray()) {
            if (keypointNumber == number) {
                return keypointNumber;
            }
        }
        
        // A stored number that is no longer among the allowed choices falls back to the first
        // entry: with choices [10, 20, 30] and 25 stored, this returns 10.
        return type.getChooseNumArray()[0];
    }

    public void setKeypointData(ExerciseScopeKeypointData keypointData, ExerciseType type) {
        getAppPref().edit().putString(type.generateLocalKeypointKey(), JsonUtils.toJsonSafely(keypointData)).commit();
    }

    /**
     * Returns null when nothing was saved for this type or when parsing fails; no default is
     * created here.
     */
    public ExerciseScopeKeypointData getKeypointData(ExerciseType type) {
        ExerciseScopeKeypointData scopeKeypointData = null;
        try {
            String scopeKeypointDataString = getAppPref().getString(type.generateLocalKeypointKey(), "");
            if (StringUtils.isNotBlank(scopeKeypointDataString)) {
                scopeKeypointData = JsonUtils.fromJson(scopeKeypointDataString, ExerciseScopeKeypointData.class);
            }
        } catch (JsonException ignored) {
        }
        return scopeKeypointData;
    }

    public void setEyeShieldSwitchOn(boolean on) {
        getAppPref().edit().putBoolean("key.is.eye.shield.switch.on", on).commit();
    }

    public boolean isEyeShieldSwitchOn() {
        return getAppPref().getBoolean("key.is.eye.shield.switch.on", false);
    }

    public void setShowExerciseTopTip(boolean show) {
        getAppPref().edit().putBoolean("key.is.show.exercise.top.tip", show).commit();
    }

    public boolean isShowExerciseTopTip() {
        // Defaults to true, so the tip shows until it is turned off.
        return getAppPref().getBoolean("key.is.show.exercise.top.tip", true);
    }

    public void setNtpDiffTime(long diff) {
        getAppPref().edit().putLong("ntp.diff.time", diff).commit();
    }

    /**
     * Stored offset between NTP and local time; 0 until a sync has stored one.
     */
    public long getNtpDiffTime() {
        return getAppPref().getLong("ntp.diff.time", 0);
    }

    public void setNtpFailed(boolean failed) {
        getAppPref().edit().putBoolean("ntp.failed", failed).commit();
    }

    public boolean isNtpFailed() {
        // Defaults to true, so NTP counts as failed until a success is recorded.
        return getAppPref().getBoolean("ntp.failed", true);
    }

    public void setMyTabWrongBookShow(boolean show) {
        getAppPref().edit().putBoolean("key.my.tab.wrong.book.show", show).commit();
    }

    public UserPhaseInfo getUserPhaseInfo() {
        UserPhaseInfo userPhaseInfo = null;
        // Kept in the user file as JSON, like the login info, and parsed the same way.
        String userPhaseInfoString = getUserPref().getString("key_currentuser_xiaoxue_phase_info", "");

        try {
            // An empty string throws in the JSONObject constructor and ends in the logged catch,
            // so the method returns null.
            JSONObject jsonObject = new JSONObject(userPhaseInfoString);
            if (!StringUtils.isEmpty(userPhaseInfoString)) {
                userPhaseInfo = JsonUtils.fromJsonObject(jsonObject, UserPhaseInfo.class);
            }
        } catch (Exception e) {
            Log.e(PrefStore.class.getSimpleName(), e.getMessage());
        }

        return userPhaseInfo;
    }

    public void setUserPhaseInfo(UserPhaseInfo userPhaseInfo) {
        // A null argument is serialized as well, overwriting the stored value.
        String userPhaseInfoString = JsonUtils.toJsonSafely(userPhaseInfo);
        getUserPref().edit().putString("key_currentuser_xiaoxue_phase_info", userPhaseInfoString).commit();
    }

    public boolean isExerciseResultWrongBookBubbleShow() {
        return getAppPref().getBoolean("key_exercise_result_wrong_book_bubble_show", false);
    }

    public void setExerciseResultWrongBookBubbleShow(boolean show) {
        getAppPref().edit().putBoolean("key_exercise_result_wrong_book_bubble_show", show).commit();
    }

    public List<Long> getWatchedVideoIdList() {
        List<Long> watchedIdList =
                JsonUtils.listFromJson(getAppPref().getString("key.video.watched.id.list", ""), new TypeToken<List<Long>>() {});
        return watchedIdList;
    }

    public void setSearchDetailWrongBookBubbleShowed(boolean show) {
        getAppPref().edit().putBoolean("key.search.detail.wrong.book.bubble.showed", show).commit();
    }

    public boolean isSearchDetailWrongBookBubbleShowed() {
        return getAppPref().getBoolean("key.search.detail.wrong.book.bubble.showed", false);
    }

    public void setFrequentErrorWatchedIdList(List<String> watchedIdList) {
        getAppPref().edit().putString("key.frequent.error.watched.id.list",
                JsonUtils.toJsonList(watchedIdList, new TypeToken<List<String>>() {
                })).commit();
    }
    public List<String> getFrequentErrorWatchedIdList() {
        // A missing key passes "" to listFromJson and returns its result directly.
        return JsonUtils.listFromJson(
                getAppPref().getString("key.frequent.error.watched.id.list",""),
                new TypeToken<List<String>>() {});
    }

    public void setFrequentErrorServerDate(String serverDate) {
        // The date is kept as an opaque string; callers compare it with the clicked date stored
        // under the next key.
        getAppPref().edit().putString("key.frequent.error.server.date", serverDate).commit();
    }
    public String getFrequentErrorServerDate() {
        return getAppPref().getString("key.frequent.error.server.date","");
    }

    public void setFrequentErrorClickedServerDate(String serverDate) {
        getAppPref().edit().putString("key.frequent.error.clicked.server.date", serverDate).commit();
    }
    public String getFrequentErrorClickedServerDate() {
        return getAppPref().getString("key.frequent.error.clicked.server.date","");
    }

    public void setFrequentComplexQuestionSlideGuide(boolean show) {
        getAppPref().edit().putBoolean("key_frequent_complex_question_slide_guide", show).commit();
    }

    public boolean isFrequentComplexQuestionSlideGuide() {
        return getAppPref().getBoolean("key_frequent_complex_question_slide_guide", false);
    }

    public void setUploadWrongScriptTime(long uploadTime) {
        // Time and count are independent keys; nothing here resets the count when the time
        // changes.
        getAppPref().edit().putLong("key.upload.wrong.script.time", uploadTime).commit();
    }

    public long getUploadWrongScriptTime() {
        return getAppPref().getLong("key.upload.wrong.script.time", 0L);
    }

    public void setUploadWrongScriptCount(int uploadCount) {
        getAppPref().edit().putInt("key.upload.wrong.script.count", uploadCount).commit();
    }

    public int getUploadWrongScriptCount() {
        return getAppPref().getInt("key.upload.wrong.script.count", 0);
    }

    public void setOralAnalyzeGuideShowed(boolean showed) {
        getAppPref().edit().putBoolean("key_oral_analyze_guide_showed", showed).commit();
    }

    public boolean isOralAnalyzeGuideShowed() {
        return getAppPref().getBoolean("key_oral_analyze_guide_showed", false);
    }

    public void setOnboardingShown(boolean shown) {
        // apply writes in the background, so the flag is readable at once in this process but may
        // not be on disk if the process dies right away.
        getAppPref().edit().putBoolean("key.is.onboarding.shown", shown).apply();
    }

    public boolean isOnboardingShown() {
        return getAppPref().getBoolean("key.is.onboarding.shown", false);
    }

    public long getDailyChallengeLastShownTime() {
        return getAppPref().getLong("key.daily.challenge.last.shown.time", 0L);
    }

    public void setDailyChallengeLastShownTime(long timestamp) {
        // Like the other daily-challenge and quiz-guide setters, this uses apply, so the write
        // reaches disk asynchronously.
        getAppPref().edit().putLong("key.daily.challenge.last.shown.time", timestamp).apply();
    }

    public void setDailyChallengeLastCompletedTime(long timestamp) {
        getAppPref().edit().putLong("key.daily.challenge.last.completed.time", timestamp).apply();
    }

    public long getDailyChallengeLastCompletedTime() {
        return getAppPref().getLong("key.daily.challenge.last.completed.time", 0L);
    }

    public void setQuizOralGuideShown(boolean shown) {
        getAppPref().edit().putBoolean("key.is.quiz.oral.guide.shown", shown).apply();
    }

    public boolean isQuizOralGuideShown() {
        return getAppPref().getBoolean("key.is.quiz.oral.guide.shown", false);
    }

    public void setQuizFormulaGuideShown(boolean shown) {
        getAppPref().edit().putBoolean("key.is.quiz.formula.guide.shown", shown).apply();
    }

    public boolean isQuizFormulaGuideShown() {
        return getAppPref().getBoolean("key.is.quiz.formula.guide.shown", false);
    }

    public void setExerciseGradeSelected(boolean gradeSelected) {
        // migrate sets this to true for every store below version 13; getExerciseConfig overrides
        // the saved grade only while it is false.
        getAppPref().edit().putBoolean("key.exercise.grade.selected", gradeSelected).commit();
    }

    public boolean isExerciseGradeSelected() {
        return getAppPref().getBoolean("key.exercise.grade.selected", false);
    }

    public void setAbtestConfig(Map<String, String> config) {
        // The map is stored as one JSON string; each call replaces the whole config rather than
        // merging keys.
        String configString = JsonUtils.toJsonMap(config, new TypeToken<Map<String, String>>() {});
        getAppPref().edit().putString("key.abtest.config", configString).commit();
    }

    public Map<String, String> getAbtestConfig() {
        String configString = getAppPref().getString("key.abtest.config", "");
        // A never-saved config returns a new empty map without trying to parse.
        if (configString.isEmpty()) {
            return new HashMap<>();
        }

        try {
            return JsonUtils.mapFromJson(configString, new TypeToken<Map<String, String>>() {});
        } catch (Exception e) {
            // Any parse failure also yields an empty HashMap, so callers get an empty map rather
            // than an exception.
            return new HashMap<>();
        }
    }
}
