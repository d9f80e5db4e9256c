/*
 * Process-wide callback for network and activity events that forwards them to a logger.
 * getInstance creates a single instance lazily, using double-checked locking on a volatile field.
 * onStart and onProgress log an event carrying the request URL and an int value for every URL
 * except /frog::POST. Activity starts and crash messages are logged as well, while results and API
 * errors are ignored.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.solar.common.frog.FrogManager;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ApiCallback;
import com.vallenix.android.solarcommon.util.CollectionUtils;

public class Statistics extends ApiCallback {
    /**
     * volatile makes the fully built instance visible to threads that read it without taking the
     * lock.
     */
    private static volatile Statistics instance;

    public static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    private Statistics() {
        super(LeoApplication.getInstance());
    }

    public IFrogLogger frogLogger = FrogProxy.createFrogProxy();

    @Override
    @Deprecated
    public void onMessages(String... messages) {
        // Joins the parts into a path that starts with a slash: ("crash", msg) logs /crash/msg.
        frogLogger.log("/" + CollectionUtils.join(messages, "/"));
    }

    /**
     * Without force, nothing is flushed.
     */
    public void flushLogs(boolean force) {
        if (force) {
            FrogManager.flush();
        }
    }

    @Override
    public void onResult(int method, String url, String contentType, int contentLength) {

    }

    @Override
    public void onStart(String url, int sdk) {
        ApeLog.debug("apiName", "apiName: " +  url);

        if (!"/frog::POST".equals(url)) {
            frogLogger
                    .extra("requestUrl", url)
                    .extra("httpDnsEnable", sdk)
                    .logEvent("solarRequest");
        }
    }

    @Override
    public void onProgress(String url, int category) {
        if (!"/frog::POST".equals(url)) {
            frogLogger
                    .extra("requestUrl", url)
                    .extra("httpDnsEnable", category)
                    .logEvent("request30Seconds");
        }
    }

    @Override
    public void onApiError(ApiException e, String url, int category) {
    }

    @Override
    public long getDuration() {
        return 30000L; // 30s
    }

    @Override
    public void onActivity(FbActivity activity) {
        // Logs only the simple class name of the started activity.
        frogLogger.logEvent("startActivity", activity.getClass().getSimpleName());
    }

    @Override
    public void onMessage(String message) {
        // Crash text is routed through the path logger above under the crash segment.
        onMessages("crash", message);
    }
}
