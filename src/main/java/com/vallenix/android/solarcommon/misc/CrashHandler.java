/*
 * Installs a process-wide handler for uncaught exceptions that logs each one, saves a crash log
 * when online and, for the main thread, shows an exit toast before ending the process. The handler
 * keeps the previous default handler and hands every exception on to it. reportError records
 * handled errors through the same reporting path without ending the process.
 */
package com.vallenix.android.solarcommon.misc;

import android.app.Application;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.ui.FbToast;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ExceptionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static volatile CrashHandler instance = null;
    /**
     * Handler that was the default before install; each uncaught exception is passed on to it, so
     * reporting already set up elsewhere still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the first crash to take effect; the old handler is read first so it is not
     * lost when this one replaces it.
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * A non-blank message wraps the error so the report carries the context; for example, message
     * "upload" yields a RuntimeException with text "upload normal:" whose cause is the original
     * error.
     */
    public void reportError(Throwable error, String message) {
        if (!StringUtils.isBlank(message)) {
            error = new RuntimeException(message + " " + "normal" + ":", error);
        }
        Crashlytics.logException(error);
        if (AppInfo.getInstance().isOnline()) {
            ExceptionUtils.saveCrashLog(error);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ApeLog.error(this, ex);
        final Application application = FbApplication.getInstance();
        AppComponents.getInstance().getLogger().onMessage(ExceptionUtils.getStackTraceString(ex));
        // Only a main-thread crash ends the process here; on other threads the previous handler
        // alone decides what happens.
        if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
            if (AppInfo.getInstance().isOnline()) {
                ExceptionUtils.saveCrashLog(ex);
            }
            if (CommonErrorHandler.getInstance().isActivityActive()) {
                //确保 toast 显示
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        CommonErrorHandler.getInstance().logoutOnAuthFailure();
                        FbToast.showCentered(application, R.string.application_error_exit, 1500).show();
                        Looper.loop();
                    }
                }.start();

                try {
                    // Holds the crashing thread for 3000 ms so the 1500 ms toast can appear before
                    // the process is killed; an interrupt only shortens the wait.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            // 强制结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // Runs only if killProcess has not already ended the process.
            System.exit(1);
        } else {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
