/*
 * Central handling of network and HTTP errors for the current screen, obtained as a subclass
 * singleton created by the environment's initializer. Callers register the current activity with
 * setActivity. handleHttpError and the tip methods turn failures into string-resource messages and
 * show them as toasts, but only while that activity is not paused, only on the main thread and at
 * most once per two seconds. Authentication failures also start the login activity. Subclasses
 * provide tokens, SSL and cookie settings, login state and error reporting.
 */
package com.vallenix.android.solarcommon;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.AppEnvironment;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.net.HttpURLConnection;

import okhttp3.CookieJar;

public abstract class CommonErrorHandler {
    protected static volatile CommonErrorHandler instance;
    protected CommonErrorHandler() {
    }

    public static CommonErrorHandler getInstance() {
        if (instance == null) {
            synchronized (CommonErrorHandler.class) {
                if (instance == null) {
                    AppEnvironment env = AppEnvironment.getInstance();
                    env.getInitializer().initCommonErrorHandler();
                }
            }

        }
        return instance;
    }

    /**
     * Must be set before handleHttpError meets a 401 or 403, because that path starts the login
     * activity from it.
     */
    private FbActivity activity;
    private long lastToastTime;
    /**
     * Bound to the main looper, so post and postDelayed run their runnables on the UI thread. Both
     * return true because the handler is assigned at construction and never cleared in this class.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setActivity(FbActivity activity) {
        this.activity = activity;
    }

    public FbActivity getActivity() {
        return activity;
    }

    public boolean isActivityActive() {
        return activity != null && !activity.isPaused();
    }

    public boolean post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
            return true;
        } else {
            return false;
        }
    }

    public boolean postDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
            return true;
        } else {
            return false;
        }
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public abstract String translate(String s);

    /**
     * No-op hooks that subclasses may override.
     */
    public void onError(Exception exception) {
    }

    public void onErrorHandled(Exception exception, boolean showDetail) {
    }

    public abstract void reportError(Throwable throwable, String msg);

    public abstract boolean isLoggedIn();

    public void logout() {
        AccountActions.getInstance().logout();
    }

    public abstract String getUserToken();

    public abstract SslConfig getSslConfig();

    public abstract CookieJar getCookieJar();

    public abstract void logoutOnAuthFailure();

    /**
     * The three tip methods show nothing unless showDetail is true, and even then showToast may
     * drop the message.
     */
    public void tipNetworkUnavailable(boolean showDetail) {
        if (showDetail) {
            showToastResource(R.string.network_not_available);
        }
    }

    public void tipLoadFailedNetwork(boolean showDetail) {
        if (showDetail) {
            showToastResource(R.string.tip_load_failed_network_error);
        }
    }

    public void tipSslHandshakeError(boolean showDetail) {
        if (showDetail) {
            showToastResource(R.string.tip_ssl_hand_shake_error);
        }
    }

    /**
     * Example: a 401 or 403 always runs the factory task and starts the login activity, and sets
     * the authentication message only when the current activity is not already the login class. A
     * 503 gives the server-error text. A 404 gives the status-code message when isOnline is true
     * and the generic network text otherwise.
     */
    public void handleHttpError(HttpStatusException ex, boolean showDetail) {
        String msg = "";
        int code = ex.getStatusCode();

        if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
            if (!AppInfo.getInstance().getLoginActivityClass().isInstance(activity)) {
                ApeLog.error(this, "authentication failed: " + code);
                msg = getString(R.string.authentication_failed);
            }
            AppComponents.getInstance().getTaskFactory().execute();
            Intent loginIntent = new Intent(activity, AppInfo.getInstance().getLoginActivityClass());
            activity.startActivity(loginIntent);
        } else if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR &&
                code < 600) {
            msg = getString(R.string.tip_load_failed_server_error);
        } else if (AppInfo.getInstance().isOnline()) {
            msg = String.format(getString(R.string.network_error_with_status_code), code);
        } else {
            msg = getString(R.string.tip_load_failed_network_error);
        }

        if (showDetail) {
            showToast(msg);
        }
    }

    // shows the toast only on the main thread, at most once every two seconds
    private void showToast(String message) {
        // Calls made off the main thread or while the activity is paused are dropped, not queued.
        // The gap must exceed 2000 ms: with toasts at 0 and 2000 ms only the first shows, and a
        // third at 2001 ms shows. lastToastTime moves only when a toast is actually shown.
        if (isActivityActive()) {
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                long curr = System.currentTimeMillis();
                if (curr - lastToastTime > 2000L) {
                    ToastUtils.showToast(message);
                    lastToastTime = curr;
                }
            }
        }
    }

    private void showToastResource(int resourceId) {
        showToast(getString(resourceId));
    }

    private String getString(int resId) {
        Application app = getApplication();
        return app.getString(resId);
    }

    private Application getApplication() {
        return FbApplication.getInstance();
    }
}
