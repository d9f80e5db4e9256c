/*
 * Registers the device with the account service to obtain a device ID, then starts login
 * initialization. Callers queue RegisterCallback objects through addCallback. A single
 * RegisterThread, started once on a single-thread executor, polls that queue and sends one
 * encrypted registration request whenever it is non-empty. It then copies the device ID from the
 * returned cookie into prefs, and notifies and removes every queued callback. ensureRegistered is
 * the entry point: with no stored device ID it queues a callback that starts login on success,
 * otherwise it starts login only if the runtime is not yet initialized.
 */
package com.vallenix.android.leo.logic;

import android.os.Build;
import android.os.SystemClock;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.utils.DeviceIdProvider;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.frog.FrogManager;
import com.vallenix.android.solar.common.util.CookieUtils;
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore;
import com.vallenix.android.solarcommon.network.request.callback.ResultCallback;
import com.vallenix.android.solarcommon.util.GlobalIdUtils;
import com.vallenix.android.solarcommon.util.RsaEncryptor;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Cookie;

import org.json.JSONObject;

/**
 * 设备注册请求。
 * <p>
 */
public class DeviceRegistrar extends BaseLogic {
    /**
     * One worker thread for the whole app, so registration requests never run in parallel.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static volatile DeviceRegistrar instance;

    /**
     * A concurrent queue, because callers add from any thread while the worker iterates over it
     * and removes entries.
     */
    private Queue<RegisterCallback> callbacks;
    /**
     * Set once and never cleared, so the worker loop started here serves all later addCallback
     * calls.
     */
    private DeviceRegistrar.RegisterThread registerThread;

    public DeviceRegistrar() {
        this.callbacks = new ConcurrentLinkedQueue<RegisterCallback>();
    }

    public static DeviceRegistrar getInstance() {
        if (instance == null) {
            synchronized (DeviceRegistrar.class) {
                if (instance == null) {
                    instance = new DeviceRegistrar();
                }
            }
        }

        return instance;
    }

    public void ensureRegistered() {
        if (StringUtils.isEmpty(getDeviceId())) {
            // Login follows only a successful registration; a failed attempt reaches only onStart
            // and onFinish, which this callback leaves empty.
            registerWhenReady();
        } else if (!LeoRuntime.getInstance().isInitialized()) {
            // A device ID already exists, so only the login step can still be missing.
            loginInBackground();
        }
    }

    /**
     * 获取当前设备id。
     */
    public String getDeviceId() {
        return AppDataSource.getInstance().getPrefs().getDeviceId();
    }

    /**
     * 确保注册后再进行登录。
     */
    private void registerWhenReady() {
        getInstance().addCallback(new RegisterCallback() {
            @Override
            public void onSuccess(Object data) {
                loginInBackground();
            }
        });
    }

    /**
     * 在工作线程中进行登录初始化操作。
     */
    private void loginInBackground() {
        // Each call starts its own new thread, so initOnLogin never runs on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LeoRuntime.getInstance().initOnLogin();
            }
        }).start();
    }

    /**
     * 发起注册并添加回调。
     */
    public void addCallback(DeviceRegistrar.RegisterCallback callback) {
        callbacks.add(callback);
        // The callback is queued before the worker starts, so the worker finds it on its next 50
        // ms poll.
        startWorker();
    }

    /**
     * 启动注册工作线程
     */
    public void startWorker() {
        if (registerThread == null) {
            registerThread = new DeviceRegistrar.RegisterThread();
            executor.execute(registerThread);
        }
    }

    private void syncDeviceIdFromCookie() {
        // Runs only when prefs hold no device ID; an existing ID is never overwritten from
        // cookies.
        if (StringUtils.isEmpty(AppDataSource.getInstance().getPrefs().getDeviceId())) {
            for (Cookie cookie : PersistentCookieStore.getInstance().getValidCookies()) {
                if (StringUtils.isNotEmpty(cookie.name())) {
                    // Names are lowercased and trimmed, so a cookie named "KS_DeviceId " also
                    // matches.
                    String key = cookie.name().toLowerCase().trim();
                    if (key.equals("ks_deviceid")) {
                        String value = cookie.value();
                        if (StringUtils.isNotEmpty(value)) {
                            // Only the first matching cookie with a non-empty value is stored;
                            // base data is then refreshed so later events carry the new ID.
                            AppDataSource.getInstance().getPrefs().setDeviceId(value);
                            FrogManager.refreshBaseData();
                            break;
                        }
                    }
                }
            }
        }
        // Called whether or not a device ID was found.
        CookieUtils.syncCookies();
    }

    /**
     * 注册设备，获取设备id。
     */
    private class RegisterThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    // All callbacks queued at this moment share one registration request.
                    if (callbacks != null && callbacks.size() > 0) {
                        boolean success = false;
                        try {
                            String clientId = DeviceIdProvider.getInstance().getClientId();
                            String encryptedClientId = RsaEncryptor.encrypt(clientId);
                            OdaAccountService accountService = RetrofitManager.getInstance().createGeneralService(OdaAccountService.class);

                            // Six dash-separated parts; the two null operands are concatenated as
                            // the literal text "null".
                            String deviceString = (GlobalIdUtils.getAndroidId() + "-" + DeviceUtils.getMacAddress() + "-" + null + "-" + null + "-" + GlobalIdUtils.getGlobalId() + "-" + Build.SERIAL);
                            String encodedDeviceString = RsaEncryptor.encrypt(deviceString);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("id", encodedDeviceString);
                                json.put("brand", Build.BRAND);
                                json.put("device", Build.DEVICE);
                                json.put("model", Build.MODEL);
                                json.put("sdk", Build.VERSION.SDK_INT);
                                json.put("host", Build.HOST);
                                json.put("rom", Build.DISPLAY);
                                json.put("release", Build.VERSION.RELEASE);
                            } catch (Throwable ignore) {}
                            String deviceInfo = json.toString();
                            // Only an HTTP success counts; any exception from encryption or the
                            // call falls to the outer catch and leaves success false.
                            if (accountService.register(encryptedClientId, deviceInfo).execute().isSuccessful()) {
                                success = true;
                                syncDeviceIdFromCookie();
                            }
                        } catch (Exception ignore) {}

                        // Notified callbacks are removed, so the second pass below reaches only
                        // callbacks added during the 500 ms wait, with the same result.
                        notifyCallbacks(success);

                        // 延迟后再次通知回调
                        SystemClock.sleep(500);

                        notifyCallbacks(success);
                    }
                } catch (Throwable ignore) {}
                // 防止CPU空转，消耗资源。
                SystemClock.sleep(50);
            }
        }

        /**
         * Each callback gets onSuccess(null) on success or onStart on failure, then onFinish, and
         * is removed from the queue even if it threw.
         */
        private void notifyCallbacks(boolean success) {
            Iterator<RegisterCallback> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                RegisterCallback callback = iterator.next();
                try {
                    if (success) {
                        callback.onSuccess(null);
                    } else {
                        callback.onStart();

                    }
                    callback.onFinish();
                } catch (Throwable ignore) {
                    // 避免某个回调影响队列后续的操作
                }
                iterator.remove();
            }
        }
    }

    /**
     * Empty implementations, so callers override only the events they need.
     */
    public static class RegisterCallback implements ResultCallback {
        @Override
        public void onStart() {}

        @Override
        public void onSuccess(Object data) {}

        @Override
        public void onFailure() {}

        @Override
        public void onFinish() {}
    }

}
