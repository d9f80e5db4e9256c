/*
 * Acts as the application entry point: in the app's main process only, it sets up shared libraries
 * and registries in a fixed order, and it reacts to the kick-out broadcast by showing a
 * login-invalid dialog. onCreate first asks isMainProcess, which scans the running-process list
 * and falls back to reflection; any other process returns right after the base class setup. In the
 * main process the steps run in this order: the app initializer, the AppHost context delegate, the
 * version-upgrade check, environment setup, the login migration handler, router registration, dot
 * providers and the video player. Environment setup covers the database, router, cookies,
 * foreground tracking, list item providers, image loading, fireworks and OSS. The kick-out action
 * is added to the base class's broadcast filter, and onBroadcast shows the dialog only on a usable
 * FragmentActivity, trying again later otherwise.
 */
package com.vallenix.android.leo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.vallenix.android.dot.DotGraph;
import com.vallenix.android.leo.data.EmptyReplacerData;
import com.vallenix.android.leo.data.ExamHistoryVO;
import com.vallenix.android.leo.data.ExerciseRankVO;
import com.vallenix.android.leo.data.ExerciseScopeKeypointData;
import com.vallenix.android.leo.data.MathErrorDateVO;
import com.vallenix.android.leo.data.MathErrorVO;
import com.vallenix.android.leo.data.OralErrorVO;
import com.vallenix.android.leo.data.OralEvaluateResultVO;
import com.vallenix.android.leo.data.QueryHistorySectionData;
import com.vallenix.android.leo.data.QuerySectionHeader;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.data.VerticalErrorVO;
import com.vallenix.android.leo.data.VideoVO;
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO;
import com.vallenix.android.leo.data.multiquery.FrequentQuestionErrorVO;
import com.vallenix.android.leo.data.multiquery.FrequentQuestionHeaderVO;
import com.vallenix.android.leo.data2.DatabaseManager;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.fragment.dialog.LoginInvalidDialog;
import com.vallenix.android.leo.fragmentlifecycle.ForegroundTracker;
import com.vallenix.android.leo.logic.AuthEventHandler;
import com.vallenix.android.leo.provider.ComplexQuestionErrorProvider;
import com.vallenix.android.leo.provider.EmptyReplacerProvider;
import com.vallenix.android.leo.provider.ErrorQuestionProvider;
import com.vallenix.android.leo.provider.ErrorQuestionVerticalHeader;
import com.vallenix.android.leo.provider.ErrorQuestionVerticalHeaderProvider;
import com.vallenix.android.leo.provider.ExamHistoryProvider;
import com.vallenix.android.leo.provider.ExerciseRankProvider;
import com.vallenix.android.leo.provider.ExerciseScopeProvider;
import com.vallenix.android.leo.provider.FrequentQuestionErrorProvider;
import com.vallenix.android.leo.provider.FrequentQuestionHeaderProvider;
import com.vallenix.android.leo.provider.MathErrorDateItemBinder;
import com.vallenix.android.leo.provider.MathErrorQueryItemBinder;
import com.vallenix.android.leo.provider.QueryHistoryItemProvider;
import com.vallenix.android.leo.provider.QueryHistorySectionProvider;
import com.vallenix.android.leo.provider.QuerySectionHeaderProvider;
import com.vallenix.android.leo.provider.StateProvider;
import com.vallenix.android.leo.provider.TextItemData;
import com.vallenix.android.leo.provider.TextItemProvider;
import com.vallenix.android.leo.provider.VerticalErrorProvider;
import com.vallenix.android.leo.provider.VideoListProvider;
import com.vallenix.android.leo.ui.dot.AboutDotProvider;
import com.vallenix.android.leo.ui.dot.ExerciseTabDotProvider;
import com.vallenix.android.leo.ui.dot.MePageDotProvider;
import com.vallenix.android.leo.ui.dot.MeTabDotProvider;
import com.vallenix.android.leo.ui.dot.UserInfoAvatarDotProvider;
import com.vallenix.android.leo.ui.dot.UserInfoNameDotProvider;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.FireworkManager;
import com.vallenix.android.leo.utils.FragmentUtils;
import com.vallenix.android.solar.common.login.migrate.LoginMigrateManager;
import com.vallenix.android.solar.common.multitype.MultiTypePool;
import com.vallenix.android.solar.common.util.CookieUtils;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.util.ReflectUtils;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.bramenia.android.oss.OssDelegate;
import com.bramenia.android.oss.TutorOSS;
import com.zensazo.android.common.app.AppHost;

import java.util.List;

import retrofit2.Retrofit;

public class LeoApplication extends FbApplication {
    public static final String TAG = "LeoApplication";

    /**
     * super.onCreate runs in every process, so the base class is always set up; only the main
     * process goes on. Steps run strictly in the order below: DatabaseManager.init happens inside
     * initEnv after checkAppVersionUpgrade, and initEnv calls ARouter.init before initJumpUtils
     * registers routers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!isMainProcess()) {
            return;
        }
        AppInitializer.initialize();
        initYtkCommon();
        LeoRuntime.getInstance().checkAppVersionUpgrade();
        initEnv();
        initLoginMigrateManager();
        initJumpUtils();
        initDots();
        initPlayerBase();
    }

    private void initPlayerBase() {
        // The network event producer flag is set before PlayerLibrary.init, and play recording is
        // switched off after it.
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerLibrary.init(this);
        PlayerConfig.playRecord(false);
    }

    private void initYtkCommon() {
        // The delegate fetches the application through getInstance on each call instead of holding
        // its own reference.
        AppHost.install(new AppHost.AppDelegate() {
            @Override
            public Context getContext() {
                return LeoApplication.getInstance();
            }
        });
    }

    private void initDots() {
        // register returns the graph, so the six providers are chained onto the same DotGraph
        // singleton.
        DotGraph.INSTANCE.register(new MeTabDotProvider())
                .register(new ExerciseTabDotProvider())
                .register(new MePageDotProvider())
                .register(new AboutDotProvider())
                .register(new UserInfoAvatarDotProvider())
                .register(new UserInfoNameDotProvider());
    }

    private void initLoginMigrateManager() {
        LoginMigrateManager.INSTANCE.register(new AuthEventHandler());
    }

    private void initJumpUtils() {
        // Runs after initEnv in onCreate, so ARouter.init has already been called when these
        // routes are registered.
        AppInitializer.Companion.registerRouters();
    }

    private void initEnv() {
        DatabaseManager.init(this);
        // The log and debug switches are set before ARouter.init below, because ARouter reads them
        // at init.
        if (EnvironmentConfig.getInstance().isDownloadable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        CookieUtils.syncCookies();
        // getInstance() returns this same application object. The tracker only receives lifecycle
        // events from this point on, so activities created earlier are not reported to it.
        getInstance().registerActivityLifecycleCallbacks(new ForegroundTracker());
        initMultiTypePool();
        Fresco.initialize(this);

        FireworkManager.INSTANCE.init(this);
        // Both delegate answers are computed when called rather than captured at init. The test
        // flag is the same test as EnvironmentConfig.isTestEnvironment, and the Retrofit is
        // RetrofitManager's general instance.
        TutorOSS.init(new OssDelegate() {
            @Override
            public boolean isTestEnvironment() {
                return !ServerConfig.isOnlineEnv();
            }

            @NonNull
            @Override
            public Retrofit getRetrofit() {
                return RetrofitManager.getInstance().getGeneralRetrofit();
            }
        });
    }

    /**
     * Each registerGlobal maps a data class to the provider that renders it, across three batches
     * on the same pool singleton. Each class appears once; a list item of type
     * OralEvaluateResultVO, for example, is drawn by QueryHistoryItemProvider.
     */
    private void initMultiTypePool() {
        /*
         * 查询列表相关
         */
        MultiTypePool.getInstance()
                .registerGlobal(QuerySectionHeader.class, new QuerySectionHeaderProvider())
                .registerGlobal(StateData.class, new StateProvider())
                .registerGlobal(TextItemData.class, new TextItemProvider())
                .registerGlobal(OralEvaluateResultVO.class, new QueryHistoryItemProvider())
                .registerGlobal(QueryHistorySectionData.class, new QueryHistorySectionProvider())
                .registerGlobal(EmptyReplacerData.class, new EmptyReplacerProvider());
        MultiTypePool.getInstance()
                .registerGlobal(ExamHistoryVO.class, new ExamHistoryProvider())
                .registerGlobal(ExerciseScopeKeypointData.class, new ExerciseScopeProvider());
        /*
         * 多轮查询
         */
        MultiTypePool.getInstance()
                .registerGlobal(ErrorQuestionVerticalHeader.class, new ErrorQuestionVerticalHeaderProvider())
                .registerGlobal(ComplexQuestionErrorVO.class, new ComplexQuestionErrorProvider())
                .registerGlobal(MathErrorVO.class, new MathErrorQueryItemBinder())
                .registerGlobal(OralErrorVO.class, new ErrorQuestionProvider())
                .registerGlobal(VerticalErrorVO.class, new VerticalErrorProvider())
                .registerGlobal(ExerciseRankVO.class, new ExerciseRankProvider())
                .registerGlobal(MathErrorDateVO.class, new MathErrorDateItemBinder())
                .registerGlobal(VideoVO.class, new VideoListProvider())
                .registerGlobal(FrequentQuestionHeaderVO.class, new FrequentQuestionHeaderProvider())
                .registerGlobal(FrequentQuestionErrorVO.class, new FrequentQuestionErrorProvider());
    }

    public static LeoApplication getInstance() {
        return (LeoApplication) FbApplication.getInstance();
    }

    /**
     * super attaches the base context first. MultiDex.install then runs before onCreate, so
     * classes in secondary dex files can be loaded by the setup code that follows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Delegates to the PrefStore singleton, so every caller shares one store.
     */
    public PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    /**
     * A match needs both this pid and a process name equal to the package name, which is the main
     * process's default name. A secondary process named like "pkg:push" fails the test. When
     * nothing in the list matches, the reflective check decides.
     */
    public boolean isMainProcess() {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            if (info.pid == myPid && packageName.equals(info.processName)) {
                return true;
            }
        }
        return isMainProcessCheckAgain();
    }

    /**
     * Reads the process name through the LoadedApk and ActivityThread internals. Any reflection
     * failure leaves myProcessName null, so equals returns false, the process counts as secondary
     * and onCreate skips all setup.
     */
    private boolean isMainProcessCheckAgain() {
        String mainProcessName = getPackageName();

        String myProcessName = null;
        try {
            Object mLoadedApk = ReflectUtils.getField(this, "mLoadedApk");
            Object mActivityThread = ReflectUtils.getField(mLoadedApk, "mActivityThread");
            myProcessName = (String) ReflectUtils.invokeMethod(mActivityThread,
                    "getProcessName", null, null);
        } catch (Throwable ignored) {
            // 可能反射失败致crash，忽略
        }
        return mainProcessName.equals(myProcessName);
    }

    @Override
    protected void initBroadcastFilter(IntentFilter intentFilter) {
        super.initBroadcastFilter(intentFilter);
        // Keeps the base class's actions and adds the kick-out action, so onBroadcast below
        // receives it.
        intentFilter.addAction("solar.commonshow.kick.out.dialog");
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("solar.commonshow.kick.out.dialog".equals(intent.getAction())) {
            Activity activity = LeoRuntime.getInstance().getCurrentActivity();
            // The dialog needs a FragmentActivity that is neither the router activity nor
            // finished. Until one is current, the same action is sent again after 300 ms, and this
            // check repeats on every resend with no limit.
            if (!(activity instanceof FragmentActivity)
                    || LeoRuntime.getInstance().isRouterActivity(activity)
                    || LeoRuntime.getInstance().isActivityFinished(activity)) {
                // No usable activity yet: send the broadcast again later
                LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(LeoApplication.getInstance())
                                .sendBroadcast(new Intent("solar.commonshow.kick.out.dialog"));
                    }
                }, 300L);
            } else if (!UserHelper.getInstance().hasAvatarId() && !LeoRuntime.getInstance().isPersistentLogin()) {
                // With neither an avatar id nor a persistent login, the broadcast is dropped
                // without showing anything.
                return;
            } else if (FragmentUtils.isFragmentShown((FragmentActivity) activity, LoginInvalidDialog.class)) {
                // A LoginInvalidDialog that is already on screen is not stacked with a second one.
                return;
            } else {
                // The log is flushed before the dialog shows. The dialog gets the broadcast's msg,
                // which is null when the extra is absent, and the stored phone number of the
                // current user.
                LeoRuntime.getInstance().flushLog();
                String msg = intent.getStringExtra("msg");
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putString("phoneNum", PrefStore.getInstance().getCurrentUserPhone());
                FragmentUtils.showFragment((FragmentActivity) activity, LoginInvalidDialog.class, bundle);
            }
        }
    }
}
