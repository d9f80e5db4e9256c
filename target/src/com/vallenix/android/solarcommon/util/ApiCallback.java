package com.vallenix.android.solarcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.exception.ApiException;

public abstract class ApiCallback {
    private Context context;

    protected ApiCallback(Context context) {
        // Keeps only the application context so a callback does not hold an activity alive;
        // context must not be null.
        this.context = context.getApplicationContext();
    }

    /**
     * The base body only logs an empty apiType and does nothing else.
     */
    public void onStart(String apiType, int requestId) {
        if (TextUtils.isEmpty(apiType)) {
            ApeLog.error(this, "start apiName is empty");
            return;
        }

    }

    /**
     * As onStart: logs an empty apiType and otherwise does nothing.
     */
    public void onFinish(String apiType) {
        if (TextUtils.isEmpty(apiType)) {
            ApeLog.error(this, "finish apiName is empty");
            return;
        }

    }

    public abstract void onResult(int statusCode, String apiType, String messageJson, int requestId);

    public long getDuration() {
        return 0;
    }

    public abstract void onApiError(ApiException exception, String apiName, int requestId);

    public abstract void onProgress(String apiName, int progress);

    public abstract void onMessage(String message);

    public abstract void onMessages(String... message);

    public abstract void onActivity(FbActivity activity);

}
