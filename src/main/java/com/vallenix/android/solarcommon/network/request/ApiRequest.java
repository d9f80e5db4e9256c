/*
 * Wraps one API call, made of a path and a form, and runs it either asynchronously through
 * startRequest or blocking through requestSync. Both paths first ask getLocalResult for a local
 * result and, when one exists, skip the network entirely. Otherwise a subclass-built task drives
 * the shared callback, which decorates the URL, binds the live HttpRequest so it can be cancelled,
 * shows and hides the loading dialog, decodes and transforms the response and forwards results or
 * errors. Failures go through onFailure into handleError, which tries typed handlers in a fixed
 * order before falling back to reportError. The owner and the call are held only weakly, and
 * cancel sets the aborted flag that both the callback and requestSync check.
 */
package com.vallenix.android.solarcommon.network.request;

import android.text.TextUtils;

import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.contract.ContractMarker;
import com.vallenix.android.solarcommon.contract.ContractTag;
import com.vallenix.android.solarcommon.contract.Countable;
import com.vallenix.android.solarcommon.config.ConfigHelper;
import com.vallenix.android.solarcommon.data.Validable;
import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException;
import com.vallenix.android.solarcommon.exception.OutOfMemoryException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.listener.ReadyListener;
import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.http.AsyncGetTask;
import com.vallenix.android.solarcommon.network.http.AsyncPostTask;
import com.vallenix.android.solarcommon.network.http.HandlerHolder;
import com.vallenix.android.solarcommon.network.http.HttpRequest;
import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.network.http.HttpResult;
import com.vallenix.android.solarcommon.network.request.callback.ResultHolder;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ExceptionUtils;
import com.vallenix.android.solarcommon.util.ResponseUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.util.UrlUtils;
import com.zensazo.android.common.app.request.RequestHost;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * @param <Form> 表单类型
 * @param <Result> API要解析的结果类型
 */
public abstract class ApiRequest<Form extends Params, Result> implements ReadyListener {
    /**
     * Signed into getUrl and handed to the tasks built by newGetTask and newPostTask.
     */
    protected final Form form;
    protected final String apiPath;



    /**
     * Set only when a non-null owner reaches startRequest or requestSync; while null,
     * isOwnerDestroyed reports false and no loading dialog is shown.
     */
    private WeakReference<RequestHost> ownerRef;
    /**
     * Filled by bindCall once the task reports its call started and cleared in onResponse; cancel
     * can only interrupt a connection while this still resolves.
     */
    private WeakReference<HttpRequest> callRef;

    /**
     * Lazily built by getUrl and then reused, so later changes to the form are not reflected.
     */
    private String url;
    /**
     * Captured once in the constructor; null disables both showLoading and hideLoading.
     */
    private Class<? extends BaseDialogFragment> loadingDialogClass;

    /**
     * Only cancel sets this, and nothing here resets it, so a cancelled instance stays cancelled
     * for any later run.
     */
    private boolean aborted = false;

    /**
     * Last URL produced by callback.buildUrl, including any common parameters, signature and debug
     * user that were appended.
     */
    public String finalUrl;

    /**
     * -1 means not yet read; getRetryCount turns it into 0 on first access.
     */
    private int retryCount = -1;

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = UrlUtils.appendSignature(apiPath, form);
        }
        return url;
    }

    /**
     * getLoadingDialogClass runs during construction, so an override must not rely on subclass
     * instance fields, which are not yet assigned at that point.
     */
    protected ApiRequest(String apiPath, Form form, ResultHolder<Result> resultHolder) {
        this.form = form;
        this.apiPath = apiPath;
        this.loadingDialogClass = getLoadingDialogClass();
    }

    protected ApiRequest(String apiPath, Form form) {
        this(apiPath, form, null);
    }

    /**
     * Default of null means no loading dialog is shown for this request.
     */
    protected Class<? extends ProgressDialogFragment> getLoadingDialogClass() {
        return null;
    }

    /**
     * On a local hit the result goes straight to onResult and onFinish without onStart, so no
     * loading dialog appears and no task is created. The owner is recorded only on the network
     * path, before enqueue, so that bindCall can register this request with the owner's request
     * manager.
     */
    public void startRequest(RequestHost owner) {
        Result cached = getCachedResult();
        if (cached != null) {
            callback.onResult(cached);
            callback.onFinish();
        } else {
            if (owner != null) {
                ownerRef = new WeakReference<RequestHost>(owner);
            }
            createTask().enqueue(callback);
        }
    }

    /**
     * 同步执行请求，失败时抛出异常
     */
    public Result requestSync(RequestHost owner, boolean needToShowErrorTip) throws ApiException, RequestAbortedException {
        // Checked before the cache so a cancelled request never returns a value, even a cached
        // one.
        if (aborted) {
            throw new RequestAbortedException();
        }

        // 获取结果
        Result result = this.getCachedResult();
        if (result != null) {
            return result;
        }

        if (owner != null) {
            ownerRef = new WeakReference<RequestHost>(owner);
        }

        // Blocks the calling thread until the task completes.
        HttpResult<Result> httpResult = createTask().execute();
        if (httpResult.aborted) {
            throw httpResult.abortCause;
        }
        // Catches a cancel that arrived while execute was running, even if the task itself did not
        // report an abort.
        if (aborted) {
            throw new RequestAbortedException();
        }

        if (httpResult.success) {
            return httpResult.value;
        } else {
            // The error is recorded here, and the posted onFailure passes autoShowDialog true, so
            // onFailure does not record it a second time.
            recordError(httpResult.error);
            if (needToShowErrorTip) {
                final HttpResult finalHttpResult = httpResult;
                // The tip is posted to run later through CommonErrorHandler, while the error is
                // thrown to the caller immediately either way.
                CommonErrorHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(finalHttpResult.error, true);
                    }
                });
            }
            throw httpResult.error;
        }
    }

    public int getRetryCount() {
        if (retryCount == -1) {
            retryCount = 0;
        }
        return retryCount;
    }

    /**
     * Reports the failure together with the subclass path and the current retry count.
     */
    protected void recordError(ApiException error) {
        int retryCount = getRetryCount();
        AppComponents.getInstance().getLogger().onApiError(error, getPath(), retryCount);
    }


    /**
     * 子类实现需要的访问路径
     */
    protected abstract String getPath();

    /**
     * 将响应解析成结果
     *
     * @param response 响应
     * @return result
     */
    protected abstract Result decodeResponse(HttpResponse response) throws DecodeResponseException;

    /**
     * 对从decodeResponse解析的结果转成自己业务需要的数据类型，或直接返回也可以
     */
    protected abstract Result transformResult(Result result);

    /**
     * The task shares this request's callback, so every stage of the call is routed back through
     * the methods below.
     */
    protected final AsyncGetTask<Result> newGetTask() {
        return new AsyncGetTask<Result>(apiPath, form, callback);
    }

    protected final AsyncPostTask<Result> newPostTask() {
        return new AsyncPostTask<Result>(apiPath, form, callback);
    }

    /**
     * 创建执行请求的任务
     *
     * @return task
     */
    protected abstract HandlerHolder<Result> createTask();

    /**
     * Registering this request as cancelable lets the owner's request manager cancel it;
     * onResponse removes the registration again.
     */
    protected void bindCall(HttpRequest httpRequest) {
        this.callRef = new WeakReference<HttpRequest>(httpRequest);

        RequestHost owner = getOwner();
        if (owner != null && owner.getRequestManager() != null) {
            owner.getRequestManager().addCancelable(this);
        }
    }

    /**
     * 获取页面
     * @return 页面
     */
    public RequestHost getOwner() {
        return ownerRef == null ? null : ownerRef.get();
    }

    public HttpRequest getCall() {
        return callRef == null ? null : callRef.get();
    }


    /**
     * Order matters: Countable requests are counted first, then the request is unregistered from
     * the owner, then callRef is cleared so a later cancel only sets the flag and returns false.
     */
    protected void onResponse(HttpResponse response, Result result) {
        notifyResult(response, result);
        RequestHost owner = getOwner();
        if (owner != null && owner.getRequestManager() != null) {
            owner.getRequestManager().removeCancelable(this);
        }
        callRef = null;
    }

    private void notifyResult(HttpResponse response, Result result) {
        // Only requests that implement Countable are forwarded to the response task, together with
        // their count.
        if (this instanceof Countable) {
            Countable countable = (Countable) this;
            AppComponents.getInstance().getResponseTask().handleResponse(countable.count(), this,
                    response, result);
        }
    }


    //@formatter:off
    protected ResponseCallback<Result> callback = new ResponseCallback<Result>() {
        // The task polls this to stop work once cancel has set the flag.
        @Override
        public boolean isAborted() {
            return aborted;
        }


        @Override
        public String buildUrl(String url) {
            // Stores the decorated URL in finalUrl as a side effect before handing it back to the
            // task.
            finalUrl = ApiRequest.this.buildUrl(url);
            return finalUrl;
        }

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onAborted(RequestAbortedException abortCause) {
            // When the owner is gone the hook still runs, but anything it throws is only logged;
            // with a live owner, exceptions propagate to the task. The result, error and finish
            // callbacks below follow the same pattern.
            if (isOwnerDestroyed()) {
                ApeLog.warn(this, "the activity has been destroyed");
                try {
                    ApiRequest.this.onAborted(abortCause);
                } catch (Throwable e) {
                    ApeLog.error(this, e);
                }
            } else {
                ApiRequest.this.onAborted(abortCause);
            }
        }

        @Override
        public void onResult(Result result) {
            if (isOwnerDestroyed()) {
                ApeLog.warn(this, "the activity has been destroyed");
                try {
                    ApiRequest.this.onResultDelivered(result);
                } catch (Throwable e) {
                    ApeLog.error(this, e);
                }
            } else {
                ApiRequest.this.onResultDelivered(result);
            }
        }

        @Override
        public void onError(final ApiException error) {
            // Passes autoShowDialog false so that onFailure records the error, since this
            // asynchronous path has not recorded it yet.
            if (isOwnerDestroyed()) {
                ApeLog.warn(this, "the activity has been destroyed");
                try {
                    ApiRequest.this.onFailure(error, false);
                } catch (Throwable e) {
                    ApeLog.error(this, e);
                }
            } else {
                ApiRequest.this.onFailure(error, false);
            }
        }

        @Override
        public void onCallStarted(HttpRequest call) {
            // Binding happens here so the call becomes cancelable as soon as the connection
            // starts.
            bindCall(call);
        }

        @Override
        public Result decodeResult(HttpResponse response) throws DecodeResponseException {
            // transformResult only sees a successfully decoded value; a DecodeResponseException
            // from decodeResponse propagates to the task.
            return transformResult(decodeResponse(response));
        }

        @Override
        public void onResultReady(Result result) {
            ApiRequest.this.onResultReady(result);
        }

        @Override
        public void onFinish()  {
            if (isOwnerDestroyed()) {
                ApeLog.warn(this, "the activity has been destroyed");
                try {
                    ApiRequest.this.hideLoading();
                } catch (Throwable e) {
                    ApeLog.error(this, e);
                }
            } else {
                ApiRequest.this.hideLoading();
            }
        }

        @Override
        public void onSaveResponse(HttpResponse response) {
            // Keeps the raw body so handleHttpStatus can read a server-provided message for status
            // 519.
            saveResponseBody(response);
        }

        @Override
        public String getPath() {
            return ApiRequest.this.getPath();
        }

        @Override
        public void recordRequest() {
            ApiRequest.this.recordRequest();
        }

        @Override
        public void onResponse(HttpResponse response, Result result) {
            ApiRequest.this.onResponse(response, result);
        }

        // With no owner ever recorded this returns false, so hooks run unguarded; a collected or
        // destroyed owner returns true.
        private boolean isOwnerDestroyed() {
            if (ownerRef == null) {
                return false;
            }
            RequestHost owner = ownerRef.get();
            return owner == null || owner.isOwnerDestroyed();
        }

        @Deprecated
        @Override
        public boolean isValid(Result result) {
            return ApiRequest.this.isValidResult(result);
        }
    };
    //@formatter:on


    protected String responseBody = null;

    /**
     * If reading fails, the exception is swallowed and responseBody keeps its previous value,
     * which is null on a first attempt.
     */
    public void saveResponseBody(HttpResponse response) {
        try {
            responseBody = ResponseUtils.readString(response);
        } catch (DecodeResponseException e) {
        }
    }

    /**
     * 返回本地已有的结果，没有或出错时返回null
     *
     * @return 结果,没有则返回null
     */
    public Result getCachedResult() {
        // Any Exception from getLocalResult is treated as a cache miss, so the request falls
        // through to the network.
        try {
            return getLocalResult();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 子类重载，返回本地已有的结果
     */
    public Result getLocalResult() {
        // Default of null means every call goes to the network.
        return null;
    }


    public void recordRequest() {
        int retryCount = getRetryCount();
        AppComponents.getInstance().getLogger().onStart(getPath(), retryCount);
    }



    /**
     * Example: "/api/list", environment 3, SDK 28, version "1.2.0" and channel "store" give
     * "/api/list?_productId=3&platform=android28&version=1.2.0&vendor=store&av=5". If the URL
     * already contains "?", the first separator becomes "&". ContractMarker requests and URLs
     * accepted by the config filter are returned unchanged.
     */
    protected String buildUrl(String originalUrl) {
        final String versionName = AppInfo.getInstance().getVersionName();
        final int systemVersion = DeviceConfig.getInstance().getSdkVersion();
        final String channel = AppInfo.getInstance().getChannel();

        // 标记了ContractMarker或被过滤的地址不追加公共参数
        boolean appendParams = !(this instanceof ContractMarker) && !ConfigHelper.getFilter().accept(originalUrl);

        if (!appendParams) {
            return originalUrl;
        }

        String url = null;
        if (originalUrl.contains("?")) {
            url = String.format(Locale.ROOT, "%s&_productId=%d&platform=android%d&version=%s&vendor=%s&av=%s", originalUrl,
                    // 产品代号
                    AppInfo.getInstance().getEnvironment(),
                    // 系统版本
                    systemVersion,
                    // 版本名称
                    versionName,
                    // 推广渠道
                    channel,
                    5);
        } else {
            url = String.format(Locale.ROOT, "%s?_productId=%d&platform=android%d&version=%s&vendor=%s&av=%s", originalUrl,
                    // 产品代号
                    AppInfo.getInstance().getEnvironment(),
                    // 系统版本
                    systemVersion,
                    // 版本名称
                    versionName,
                    // 推广渠道
                    channel,
                    5);
        }

        // The signature is derived from originalUrl rather than the decorated URL, and it is
        // appended only when translate returns a non-empty string.
        if (this instanceof ContractTag) {
            String signature = CommonErrorHandler.getInstance().translate(originalUrl);
            if (StringUtils.isNotEmpty(signature)) {
                url = String.format("%s&sign=%s", url, signature);
            }
        }

        // Appended only for FormRequest instances with a positive id; for example "42" adds
        // "&__debug_user__=42", while "0" adds nothing. A non-numeric value makes parseInt throw a
        // NumberFormatException out of buildUrl.
        String userId = DataSourceManager.getInstance().getPreferences().getDebugUserId();
        if (!StringUtils.isEmpty(userId)) {
            int userIdInt = Integer.parseInt(userId);
            if (userIdInt > 0 && this instanceof FormRequest) {
                url = String.format(Locale.ROOT, "%s&__debug_user__=%d", url, userIdInt);
            }
        }

        return url;
    }

    /**
     * 判断子类传回来的结果是否有效
     */
    protected boolean isValidResult(Result result) {
        // A null result, or one that does not implement Validable, counts as valid.
        if (result != null && result instanceof Validable) {
            return ((Validable) result).isValid();
        }
        return true;
    }

    /**
     * 子类重载。返回true表示重定向已处理
     * @param url 重定向地址
     */
    protected boolean shouldSkipRedirect(String url) {
        // Returning true makes handleHttpStatus treat a 301/302/303/307 response as handled, which
        // suppresses the generic HTTP error handling.
        return false;
    }

    protected void dispatchError(ApiException error) {
        CommonErrorHandler.getInstance().onError(error);
    }


    /**
     * Checks run in a fixed order: network unavailable, out of memory, HTTP status, SSL handshake
     * cause, then timeout. The first handler that returns true dispatches the error and stops. If
     * none does, reportError shows the tip and dispatches. For example, a 404 HttpStatusException
     * makes handleHttpStatus return false, so unless a later check matches, the error falls
     * through to reportError.
     */
    public void handleError(ApiException error) {
        if (error instanceof NetworkNotAvailableException) {
            if (handleNetworkUnavailable((NetworkNotAvailableException) error, shouldReportError())) {
                dispatchError(error);
                return;
            }
        }

        if (error instanceof OutOfMemoryException) {
            if (handleOutOfMemory((OutOfMemoryException) error, shouldReportError())) {
                dispatchError(error);
                return;
            }
        }

        if (error instanceof HttpStatusException) {
            if (handleHttpStatus((HttpStatusException) error, shouldReportError())) {
                dispatchError(error);
                return;
            }
        }

        // Matched on the wrapped cause, since the handshake failure arrives inside an
        // ApiException.
        if (error.getCause() instanceof SSLHandshakeException) {
            if (handleSslHandshakeError(error, shouldReportError())) {
                dispatchError(error);
                return;
            }
        }

        if (ExceptionUtils.isTimeout(error)) {
            if (handleTimeout(error, shouldReportError())) {
                dispatchError(error);
                return;
            }
        }
        reportError(error, shouldReportError());
    }

    /**
     * This is the fallback path; it hands the error to the common handler with the tip flag and
     * then dispatches it.
     */
    protected void reportError(ApiException error, final boolean needToShowErrorTip) {
        CommonErrorHandler.getInstance().onErrorHandled(error, needToShowErrorTip);
        dispatchError(error);
    }

    /**
     * 子类重载，表明需不需要toast提示
     */
    protected boolean shouldReportError() {
        return true;
    }

    /**
     * 子类重载。当网络不可用时回调。
     *
     * @param error
     * @param autoShowDialog
     * @return 是否已处理
     */
    protected boolean handleNetworkUnavailable(NetworkNotAvailableException error, boolean autoShowDialog) {
        // Returns true, so handleError dispatches the error without also calling reportError.
        CommonErrorHandler.getInstance().tipNetworkUnavailable(autoShowDialog);
        return true;
    }

    /**
     * 子类重载。ExceptionUtils.isTimeout成立时回调，有页面时提示加载失败。
     *
     * @param autoShowDialog
     * @return 是否已处理
     */
    protected boolean handleTimeout(Throwable error, boolean autoShowDialog) {
        // The tip is shown only when an owner is still reachable, yet true is returned in both
        // cases, so reportError is skipped either way.
        if (getOwner() != null) {
            CommonErrorHandler.getInstance().tipLoadFailedNetwork(autoShowDialog);
        }
        return true;
    }

    /**
     * 子类重载。当请求发生SSL握手错误时回调。
     *
     * @param error
     * @param autoShowDialog
     * @return 是否已处理
     */
    protected boolean handleSslHandshakeError(ApiException error, boolean autoShowDialog) {
        CommonErrorHandler.getInstance().tipSslHandshakeError(autoShowDialog);
        return true;
    }

    /**
     * 当请求发生内存不足时会回调。
     *
     * @param error
     * @param autoShowDialog
     * @return 是否已处理
     */
    protected boolean handleOutOfMemory(OutOfMemoryException error, boolean autoShowDialog) {
        // Default claims the error is handled without any tip, so reportError is never reached for
        // out-of-memory errors.
        return true;
    }

    /**
     * 以访问Http时遇到的错误来分别做处理
     *
     * @param autoShowDialog 是否自动toast错误
     */
    protected boolean handleHttpStatus(final HttpStatusException error, final boolean autoShowDialog) {
        ApeLog.warn(this, getClass().getSimpleName() + "\n" + error);
        int statusCode = error.getStatusCode();
        // 服务器维护
        if (statusCode == 519) {
            // Status 519 is treated as server maintenance. The message defaults to the
            // server_maintain string and is replaced by a non-empty "message" field from the saved
            // body; any failure to parse the body, including a null body, keeps the default.
            String defaultServerMaintain =
                    FbApplication.getInstance().getString(
                            R.string.server_maintain);
            String message = defaultServerMaintain;
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                if (jsonObject.has("message")
                        && !StringUtils.isEmpty(jsonObject.getString("message"))) {
                    message = jsonObject.getString("message");
                }
            } catch (Throwable e) {
                ApeLog.debug(this, e.toString());
            }
            if (autoShowDialog) {
                ToastUtils.showToast(message);
            }
            // Returning true lets handleError dispatch the error without going on to reportError.
            return true;
        }

        // For redirects, the Location header is logged when present, and true is returned only if
        // shouldSkipRedirect accepts it; otherwise handling continues with the generic path below.
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            try {
                String url = error.getResponse().getHeader("Location");
                if (url != null) {
                    int retryCount = getRetryCount();
                    AppComponents.getInstance().getLogger().onResult(statusCode, url, getPath(), retryCount);
                }
                if (url != null && shouldSkipRedirect(url)) {
                    return true;
                }
            } catch (Throwable e) {
                ApeLog.debug(this, e.toString());
            }
        }

        // The generic HTTP handling is posted to run later, and false is returned, so handleError
        // also tries the SSL and timeout checks and then reportError.
        CommonErrorHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CommonErrorHandler.getInstance().handleHttpError(error, autoShowDialog);
            }
        });
        return false;
    }

    protected void showLoading() {
        // Requires both a recorded owner and a dialog class, and the owner must still be alive.
        if (ownerRef != null && loadingDialogClass != null) {
            RequestHost owner = getOwner();
            if (owner != null && !owner.isOwnerDestroyed()) {
                owner.showLoadingDialog(loadingDialogClass);
            }
        }
    }

    protected void hideLoading() {
        if (ownerRef != null && loadingDialogClass != null) {
            RequestHost owner = getOwner();
            if (owner != null && !owner.isOwnerDestroyed()) {
                owner.dismissLoadingDialog(loadingDialogClass);
            }
        }
    }

    /**
     * 取消请求，中断了正在进行的连接时返回true
     */
    @Override
    public boolean cancel() {
        // The flag is set first so callback.isAborted sees it even if no call is bound yet; true
        // is returned only when a live call was actually cancelled.
        aborted = true;
        HttpRequest call = getCall();
        if (call != null) {
            ApeLog.info("socket", "before abort request: " + call.getUri());
            call.cancel();
            ApeLog.info("socket", "after abort request: " + call.getUri());
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return isAbortedFlag();
    }

    public boolean isAbortedFlag() {
        return aborted;
    }

    /**
     * Only records the error when autoShowDialog is false, because requestSync has already
     * recorded it before posting with true.
     */
    public void onFailure(final ApiException error, final boolean autoShowDialog) {
        if (!autoShowDialog) {
            recordError(error);
        }
        handleError(error);
    }

    /**
     * 子类重载，处理取消逻辑
     */
    protected void onAborted(RequestAbortedException cause) {
        // Default only logs the cause.
        ApeLog.info(this, cause);
    }

    /**
     * 结果回调
     *
     * @param result
     */
    protected void onResultDelivered(Result result) {

    }

    /**
     * 结果已解析完成时回调
     *
     * @param result
     */
    protected void onResultReady(Result result) {

    }


}
