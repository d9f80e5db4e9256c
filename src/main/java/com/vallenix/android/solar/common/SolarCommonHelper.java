/*
 * Singleton CommonErrorHandler that routes app-wide error and session hooks. Login state, error
 * reporting and cookies come from objects held by GlobalConfig.INSTANCE, and cookies fall back to
 * a jar backed by PersistentCookieStore. Network and server failures are reported with toasts that
 * are gated by the shouldShow flag. ensureInstance lazily creates the single instance with
 * double-checked locking.
 */
package com.vallenix.android.solar.common;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.SslConfig;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class SolarCommonHelper extends CommonErrorHandler {

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (SolarCommonHelper.class) {
                if (instance == null) {
                    instance = new SolarCommonHelper();
                }
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Logged-in state is taken directly from the user info provider's isVip result.
        return GlobalConfig.INSTANCE.getUserInfoProvider().isVip();
    }

    @Override
    public String getUserToken() {
        // The token is always the string "0", whoever is logged in.
        return String.valueOf(0);
    }

    @Override
    public void reportError(Throwable e, String message) {
        GlobalConfig.INSTANCE.getLoginHandler().reportError(e, message);
    }

    @Override
    public CookieJar getCookieJar() {
        // A configured jar takes precedence. Otherwise a new fallback jar is built on every call,
        // and every such jar shares the PersistentCookieStore.
        CookieJar cookieJar = GlobalConfig.INSTANCE.getCookieJar();
        if(cookieJar == null) {
            cookieJar = new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Null or empty cookie lists are skipped, and each cookie is stored under the
                    // request URL's URI.
                    if(cookies != null && cookies.size() > 0) {
                        for (Cookie cookie : cookies) {
                            PersistentCookieStore.getInstance().put(url.uri(), cookie);
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return PersistentCookieStore.getInstance().get(url.uri());
                }
            };
        }
        return cookieJar;
    }

    @Override
    public void tipNetworkUnavailable(boolean shouldShow) {
        if (shouldShow) {
            ToastUtils.showToast(R.string.tip_no_net);
        }
    }

    @Override
    public void tipLoadFailedNetwork(boolean shouldShow) {
        if (shouldShow) {
            ToastUtils.showToast(R.string.tip_net_error);
        }
    }

    @Override
    public void onErrorHandled(Exception error, boolean shouldShow) {
        // When shouldShow is false, no toast is shown for any error type.
        if (shouldShow) {
            if (error instanceof HttpStatusException) {
                HttpStatusException httpError = (HttpStatusException) error;
                int statusCode = httpError.getStatusCode();
                // Statuses 406 and 422 get no toast here, and any other HTTP status shows the
                // server-error toast, e.g. 500 shows tip_server_error. Non-HTTP errors show
                // tip_net_error.
                if (statusCode != 406 && statusCode != 422) {
                    ToastUtils.showToast(R.string.tip_server_error);
                }
            } else {
                ToastUtils.showToast(R.string.tip_net_error);
            }
        }
    }

    @Override
    public String translate(String message) {
        return "";
    }

    @Override
    public void logout() {
        // A logout is passed to DeviceConfig.onLogout.
        DeviceConfig.getInstance().onLogout();
    }

    @Override
    public void logoutOnAuthFailure() {
        // On auth failure only the camera manager is released, and DeviceConfig.onLogout is not
        // called here.
        CameraManager.getInstance().release();
    }

    @Override
    public SslConfig getSslConfig() {
        return null;
    }

    @Override
    public void handleHttpError(HttpStatusException httpStatusException, boolean shouldShow) {

    }
}
