/*
 * Stage hooks a request task calls while running one HTTP call, covering URL building, start,
 * binding of the call, decoding, result or error delivery, response saving and finish.
 */
package com.vallenix.android.solarcommon.network.request;

import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.network.http.HttpRequest;
import com.vallenix.android.solarcommon.network.http.HttpResponse;

public interface ResponseCallback<T> {
    /**
     * Receives the raw URL and returns the one actually requested.
     */
    String buildUrl(String url);
    void onStart();
    void onAborted(RequestAbortedException abortCause);
    void onResult(T result);
    void onError(ApiException error);
    void onCallStarted(HttpRequest call);
    void onResponse(HttpResponse response, T result);
    T decodeResult(HttpResponse response) throws DecodeResponseException;                             //构造result
    void onResultReady(T result);                            //result已经加载
    void onFinish();                                         //成功或者失败
    void onSaveResponse(HttpResponse response);
    String getPath();
    void recordRequest();

    /**
     * Polled so work can stop once the request has been cancelled.
     */
    boolean isAborted();

    /**
     * Decides whether a decoded result counts as valid.
     */
    boolean isValid(T result);
}
