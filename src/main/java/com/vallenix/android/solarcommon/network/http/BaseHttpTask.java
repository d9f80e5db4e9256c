package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.exception.InvalidApiResultException;
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException;
import com.vallenix.android.solarcommon.exception.OutOfMemoryException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.request.ResponseCallback;
import com.vallenix.android.solarcommon.util.ExceptionUtils;

import java.io.IOException;

import okhttp3.Call;

/**
 * One HTTP call of an ApiRequest. execute runs it on the calling thread and returns the
 * outcome; enqueue runs it on OkHttp's threads and reports to the handler on the main thread.
 * Subclasses only build the request.
 */
public abstract class BaseHttpTask<Result> implements HandlerHolder<Result> {

    private final String url;
    protected final Params params;
    private ResponseCallback<Result> handler;

    protected BaseHttpTask(String url, Params params, ResponseCallback<Result> handler) {
        this.url = url;
        this.params = params;
        this.handler = handler;
    }

    protected abstract HttpRequest createRequest();

    /**
     * The url with the handler's common parameters added.
     */
    protected String getUrl() {
        return handler == null ? url : handler.buildUrl(url);
    }

    /**
     * Runs the call on the calling thread, which must not be the main thread. Only the hooks of
     * the call itself run (build, bind, decode, record); the caller delivers the outcome.
     */
    @Override
    public HttpResult<Result> execute() {
        HttpRequest request = prepareRequest();
        if (request == null) {
            return new HttpResult<Result>(new RequestAbortedException());
        }
        try {
            return handleResponse(HttpClientManager.execute(HttpClientManager.getClient(), request));
        } catch (IOException e) {
            return handleFailure(e);
        }
    }

    /**
     * Starts the call. onStart, then onResult, onError or onAborted, then onFinish are called on
     * the main thread.
     */
    @Override
    public void enqueue(ResponseCallback<Result> handler) {
        this.handler = handler;
        CommonErrorHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                BaseHttpTask.this.handler.onStart();
            }
        });
        HttpRequest request = prepareRequest();
        if (request == null) {
            deliver(new HttpResult<Result>(new RequestAbortedException()));
            return;
        }
        HttpClientManager.enqueue(HttpClientManager.getClient(), request, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                deliver(handleResponse(response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handleFailure(e));
            }
        });
    }

    /**
     * Returns null when the request was cancelled before it was sent. The handler binds the call
     * before it is sent, so it can still set the body.
     */
    private HttpRequest prepareRequest() {
        if (handler.isAborted()) {
            return null;
        }
        HttpRequest request = createRequest();
        handler.onCallStarted(request);
        handler.recordRequest();
        return request;
    }

    /**
     * A status outside 2xx becomes an HttpStatusException after the body is saved for the
     * handler; a result the handler rejects becomes an InvalidApiResultException.
     */
    private HttpResult<Result> handleResponse(HttpResponse response) {
        Result result = null;
        try {
            int code = response.getCode();
            if (code < 200 || code >= 300) {
                handler.onSaveResponse(response);
                return new HttpResult<Result>(new HttpStatusException(code, response));
            }
            result = handler.decodeResult(response);
            if (handler.isAborted()) {
                return new HttpResult<Result>(new RequestAbortedException());
            }
            if (!handler.isValid(result)) {
                return new HttpResult<Result>(InvalidApiResultException.build(result));
            }
            handler.onResultReady(result);
            return new HttpResult<Result>(result);
        } catch (DecodeResponseException e) {
            return new HttpResult<Result>(new ApiException(e));
        } catch (OutOfMemoryError e) {
            return new HttpResult<Result>(new OutOfMemoryException(e));
        } finally {
            handler.onResponse(response, result);
        }
    }

    /**
     * A failure after cancel, or a broken connection, counts as an abort. Without a network it
     * becomes a NetworkNotAvailableException; otherwise the IOException is kept as the cause.
     */
    private HttpResult<Result> handleFailure(IOException e) {
        if (e instanceof RequestAbortedException) {
            return new HttpResult<Result>((RequestAbortedException) e);
        }
        if (handler.isAborted() || ExceptionUtils.isConnectionAborted(e)) {
            return new HttpResult<Result>(new RequestAbortedException(e));
        }
        if (e instanceof ApiException) {
            return new HttpResult<Result>((ApiException) e);
        }
        if (!DeviceConfig.getInstance().isNetworkAvailable()) {
            return new HttpResult<Result>(new NetworkNotAvailableException());
        }
        return new HttpResult<Result>(new ApiException(e));
    }

    private void deliver(final HttpResult<Result> httpResult) {
        CommonErrorHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (httpResult.aborted) {
                    handler.onAborted(httpResult.abortCause);
                } else if (httpResult.success) {
                    handler.onResult(httpResult.value);
                } else {
                    handler.onError(httpResult.error);
                }
                handler.onFinish();
            }
        });
    }
}
