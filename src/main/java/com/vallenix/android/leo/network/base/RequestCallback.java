/*
 * Wraps a Retrofit Callback so that results respect the owner's lifecycle and get one retry each
 * for 401 and 417. processResponse calls convertData and onSuccess on 2xx, retries a 401 after the
 * login handler agrees and retries a 417 at once. It turns every other outcome into a Throwable
 * passed to onFailure. With an owner, results are dropped once the owner is collected or
 * destroyed. A ReadyListener for the live Call is registered with the owner's request manager,
 * swapped on each retry and removed in finish.
 */
package com.vallenix.android.leo.network.base;

import android.os.Looper;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.extension.ErrorMessageParser;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.exception.DataIllegalException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore;
import com.vallenix.android.solarcommon.listener.ReadyListener;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ReflectUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;
import com.zensazo.android.common.app.request.RequestHost;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class RequestCallback<T> implements Callback<T> {

    /**
     * Each retry kind is allowed once per callback instance and the flags are never reset, so a
     * second 401 or 417, including one on the retried call, becomes a failure.
     */
    private boolean retriedAfterAuth = false;
    private boolean retriedOn417 = false;

    /**
     * Weak, so a pending request does not keep the owner alive; it stays null without an owner,
     * which also turns off the thread hop and the owner-gone check.
     */
    private WeakReference<RequestHost> ownerRef = null;
    /**
     * Follows the live Call: bindCancelable replaces it on each retry, so cancelling through the
     * request manager reaches the clone.
     */
    private ReadyListener cancelable = null;
    /**
     * Set by processFailure to NET_ERROR or SERVER_ERROR before handleFailure runs; it stays null
     * after a success.
     */
    protected FailedReason failedReason = null;

    public RequestCallback(RequestHost owner, final Call call) {
        if (owner != null) {
            ownerRef = new WeakReference<>(owner);
        }
        // Binding must come first because registerCancelable adds whatever the cancelable field
        // currently holds.
        bindCancelable(call);
        registerCancelable();
    }

    /**
     * isReady reports whether the wrapped call was cancelled; cancel forwards to Call.cancel and
     * always returns true.
     */
    void bindCancelable(final Call call) {
        cancelable = new ReadyListener() {
            @Override
            public boolean isReady() {
                return call.isCanceled();
            }

            @Override
            public boolean cancel() {
                call.cancel();
                return true;
            }
        };
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // With an owner, main-thread callbacks run inline and others are posted through
        // LeoRuntime; without an owner the response is handled on whatever thread delivered it.
        if (ownerRef != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                dispatchResponse(call, response);
            } else {
                LeoRuntime.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResponse(call, response);
                    }
                });
            }
        } else {
            processResponse(call, response);
        }
    }

    private void dispatchResponse(Call<T> call, Response<T> response) {
        // When the owner was collected or destroyed, everything is skipped, including onComplete
        // and unregistration.
        if (!isOwnerGone()) {
            processResponse(call, response);
        }
    }

    private void processResponse(final Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onBeforeRetry(response);
                // A DataIllegalException from convertData lands in the outer catch, and
                // processFailure reports it as SERVER_ERROR.
                T data = convertData(response.body());
                onSuccess(data);
                // The retry branches call neither onSuccess nor finish, which leaves completion to
                // the outcome of the retried call.
                finish(call);
            } else if (response.code() == 401) {
                // HTTP Unauthorized
                if (retriedAfterAuth) {
                    throw new HttpException(response);
                }
                // Set before the login handler is asked, so that any 401 on the retried call is
                // treated as final.
                retriedAfterAuth = true;
                // resolveFlags gets the cancelable so the login step can be aborted through the same
                // handle. A null or false first slot means no retry.
                final Boolean[] finished = GlobalConfig.INSTANCE.getLoginHandler().resolveFlags(cancelable);
                // If the call was cancelled during the login step, it is reported as an abort
                // wrapping the 401 instead of being retried.
                if (call.isCanceled()) {
                    throw new RequestAbortedException(new HttpException(response));
                }
                if (finished[0] != null && finished[0]) {
                    // retry
                    try {
                        // The clone is enqueued with this same callback, so its response comes
                        // back through onResponse with the retry flags already set; the cancelable
                        // is swapped only after enqueue returns.
                        Call<T> newCall = call.clone();
                        attachCookies(newCall);
                        newCall.enqueue(this);
                        unregisterCancelable();
                        bindCancelable(newCall);
                        registerCancelable();
                    } catch (Throwable e) {
                        throw new HttpException(response);
                    }
                } else {
                    throw new HttpException(response);
                }
            } else if (response.code() == 417) {
                // HTTP Expectation Failed
                if (retriedOn417) {
                    throw new HttpException(response);
                }
                try {
                    // Unlike the 401 branch, no handler is consulted: a 417 is retried at once
                    // with freshly attached cookies.
                    retriedOn417 = true;
                    onBeforeRetry(response);
                    Call<T> newCall = call.clone();
                    attachCookies(newCall);
                    newCall.enqueue(this);
                    unregisterCancelable();
                    bindCancelable(newCall);
                    registerCancelable();
                } catch (Throwable e) {
                    throw new HttpException(response);
                }
            } else {
                throw new HttpException(response);
            }
        } catch (Throwable e) {
            onFailure(call, e);
        }
    }

    /**
     * Copies the stored cookies for the URL into the clone's request headers as a single Cookie
     * header. OkHttp requests are immutable, so the headers field is replaced by reflection.
     * Reflection errors propagate to the retry's catch.
     */
    private void attachCookies(Call newCall) throws IllegalAccessException, NoSuchFieldException {
        List<Cookie> cookies = PersistentCookieStore.getInstance().get(newCall.request().url().uri());
        Headers headers = newCall.request().headers();
        Headers.Builder builder = headers.newBuilder();
        // Example: stored cookies a=1 and b=2 give the value "a=1; b=2"; with no stored cookies
        // the headers are rebuilt unchanged.
        StringBuilder cookieHeader = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (cookieHeader.length() > 0) {
                cookieHeader.append("; ");
            }
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        if (cookieHeader.length() > 0) {
            // set replaces any Cookie header already on the request instead of adding a second
            // one.
            builder.set("Cookie", cookieHeader.toString());
        }
        ReflectUtils.setField(newCall.request(), "headers", builder.build());
    }

    private void registerCancelable() {
        RequestHost requestHost = getOwner();
        // Nothing is added when there is no owner, the owner is destroyed, or it has no request
        // manager.
        if (requestHost == null || requestHost.isOwnerDestroyed()
                || requestHost.getRequestManager() == null) {
            return;
        }
        requestHost.getRequestManager().addCancelable(cancelable);
    }

    private void unregisterCancelable() {
        RequestHost requestHost = getOwner();
        if (requestHost == null || requestHost.isOwnerDestroyed()
                || requestHost.getRequestManager() == null) {
            return;
        }
        requestHost.getRequestManager().removeCancelable(cancelable);
    }

    protected RequestHost getOwner() {
        return ownerRef == null ? null : ownerRef.get();
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        if (ownerRef != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                dispatchFailure(call, t);
            } else {
                LeoRuntime.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        dispatchFailure(call, t);
                    }
                });
            }
        } else {
            processFailure(call, t);
        }
    }

    public void dispatchFailure(Call<T> call, Throwable t) {
        if (!isOwnerGone()) {
            processFailure(call, t);
        }
    }

    public void processFailure(Call<T> call, final Throwable t) {
        // With the default shouldIgnoreCanceled of false, cancelled calls are still logged,
        // reported and completed.
        if (shouldIgnoreCanceled() && call.isCanceled()) {
            return;
        }
        ApeLog.error(RequestCallback.class, t);
        // HTTP status failures and conversion failures count as server errors; anything else, such
        // as an IOException from the transport, counts as a network error.
        if (t instanceof HttpException || t instanceof DataIllegalException) {
            failedReason = FailedReason.SERVER_ERROR;
            if (t instanceof HttpException) {
                // The toast flag is true only when showHttpError returns false; the default
                // returns true after showing its own toast, so no second toast follows.
                handleFailure(call, t, !showHttpError((HttpException) t) && shouldShowError());
            } else {
                handleFailure(call, t, shouldShowError());
            }
        } else {
            failedReason = FailedReason.NET_ERROR;
            handleFailure(call, t, shouldShowError());
        }
        finish(call);
    }

    protected void showError(Throwable t, boolean shouldShowError) {
        // The no-network text is shown whatever the error type, and onError runs whether or not
        // the toast is shown.
        if (shouldShowError) {
            ToastUtils.showToast(R.string.tip_no_net);
        }
        onError(t);
    }

    protected void handleFailure(Call<T> call, final Throwable t, boolean shouldShowError) {
        showError(t, shouldShowError);
    }

    protected boolean showHttpError(HttpException exception) {
        // Status 519 shows the server-maintenance text, or whatever message ErrorMessageParser
        // extracts; if the parser throws, the failure is logged and the default text is kept.
        if (exception.code() == 519) {
            String errorMessage = FbApplication.getInstance().getString(R.string.server_maintain);
            try {
                errorMessage = ErrorMessageParser.parseErrorMessage(exception, errorMessage);
            } catch (Throwable e) {
                ApeLog.warn(this, e);
            }
            if (shouldShowError()) {
                ToastUtils.showToast(errorMessage);
            }
            return true;
        }

        if (shouldShowError()) {
            ToastUtils.showToast(R.string.tip_server_error);
        }

        return true;
    }

    private void finish(Call call) {
        // Unregistering the current cancelable comes before the subclass hook, on both the success
        // path and the failure path.
        unregisterCancelable();
        onComplete();
    }

    private Boolean isOwnerGone() {
        // Without an owner the callback never counts as gone, so results are always delivered.
        if (ownerRef == null) {
            return false;
        } else {
            RequestHost owner = ownerRef.get();
            return owner == null || owner.isOwnerDestroyed();
        }
    }

    private void onBeforeRetry(final Response<T> response) {
    }

    protected abstract T convertData(T data) throws DataIllegalException;

    public void onSuccess(T data) {
    }

    protected void onError(Throwable error) {
    }

    protected boolean shouldShowError() {
        return true;
    }

    protected void onComplete() {
    }

    protected boolean shouldIgnoreCanceled() {
        return false;
    }

    public enum FailedReason {
        NET_ERROR, SERVER_ERROR
    }
}
