/*
 * RequestExecutor that runs an ApiRequest synchronously and, after a failure, tries at most one
 * recovery step chosen by the HTTP status. A recovered 401 or 417 leads to one more attempt with
 * retry disabled, so a request is sent at most twice. Every failure is returned as an HttpResult.
 * API failures are also delivered to request.onFailure through CommonErrorHandler.post, while
 * aborts are only logged.
 */
package com.vallenix.android.solar.common.api;

import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.sync.SyncManager;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.network.http.HttpResult;
import com.vallenix.android.solarcommon.network.request.ApiRequest;
import com.vallenix.android.solarcommon.network.request.RequestExecutor;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.Arrays;

/**
 * 处理用户认证相关的请求类。
 */
public class AuthRetryRequest extends RequestExecutor {

    public AuthRetryRequest(ApiRequest request) {
        super(request);
    }

    @Override
    protected HttpResult runRequest() {
        try {
            return requestWithRetry(true);
        } catch (ApiException e) {
            notifyFailure(e);
            ApeLog.error(request.getClass().getSimpleName(), e);
            return new HttpResult(e);
        } catch (RequestAbortedException e) {
            ApeLog.error(request.getClass().getSimpleName(), e);
            return new HttpResult(e);
        }
    }

    private HttpResult requestWithRetry(boolean shouldRetry)
            throws ApiException, RequestAbortedException {
        try {
            onBeforeRequest();
            // onBeforeRequest runs before every attempt, including the retry.
            return new HttpResult(request.requestSync(getOwner(), false));
        } catch (RequestAbortedException e) {
            throw e;
        } catch (final ApiException e) {
            // On the retry pass any ApiException is rethrown unchanged, which caps recovery at one
            // extra attempt.
            if (!shouldRetry) {
                throw e;
            }

            if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 401) {
                // 认证过期，尝试重新登录后重试一次
                Boolean[] retryNeeded = GlobalConfig.INSTANCE.getLoginHandler().resolveFlags(request);
                // Abort is checked after the login handler returns, so a cancelled request
                // surfaces as RequestAbortedException instead of being retried.
                if (request.isAbortedFlag()) {
                    throw new RequestAbortedException(e);
                }
                if (retryNeeded[0] != null && retryNeeded[0]) {
                    return requestWithRetry(false);
                }
                throw e;
            } else if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 417) {
                try {
                    // The one-element array lets the anonymous callbacks report back: null means
                    // pending, true success and false failure.
                    final Boolean[] result = {null};
                    SyncManager.getInstance().enqueue(new SyncManager.SyncItem(Arrays.asList("salt")) {
                        @Override
                        public void onSuccess(Object item) {
                            result[0] = true;
                        }

                        @Override
                        public void onFailure() {
                            result[0] = false;
                        }
                    });
                    // 等待同步结束或请求被取消
                    while (result[0] == null && !request.isAbortedFlag()) {
                        // Polls every 10 ms on the calling thread with no timeout, so the loop
                        // ends only when the sync reports a result or the request is aborted.
                        SystemClock.sleep(10);
                    }
                    if (request.isAbortedFlag()) {
                        throw new RequestAbortedException(e);
                    }
                    // A failed sync rethrows the original 417 error.
                    if (!result[0]) {
                        throw e;
                    }
                    return requestWithRetry(false);
                } catch (RequestAbortedException e1) {
                    throw e1;
                } catch (ApiException e1) {
                    throw e1;
                } catch (Exception e1) {
                    // Any other exception from the sync step is replaced by the original 417
                    // exception.
                    throw e;
                }
            }
            else if (e instanceof HttpStatusException &&((HttpStatusException)e).getStatusCode() == 406) {
                // A 406 is not retried. The response body is broadcast locally as the msg extra of
                // the kick-out dialog intent, and then the error is rethrown.
                String reason = ((HttpStatusException) e).getResponseString();
                Intent intent = new Intent("solar.commonshow.kick.out.dialog");
                intent.putExtra("msg", reason);
                LocalBroadcastManager.getInstance(FbApplication.getInstance()).sendBroadcast(intent);
                throw e;
            }
            throw e;
        }
    }

    private void notifyFailure(final ApiException e) {
        CommonErrorHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // When the owner is destroyed, throwables from onFailure are logged and swallowed.
                // Otherwise they propagate out of the posted runnable.
                if (isOwnerDestroyed()) {
                    ApeLog.warn(this, "the activity has been destroyed");
                    try {
                        request.onFailure(e, true);
                    } catch (Throwable t) {
                        ApeLog.error(this, t);
                    }
                } else {
                    request.onFailure(e, true);
                }
            }
        });
    }

    protected void onBeforeRequest() {
        // 每次发送请求前调用，子类可覆盖
    }
}
