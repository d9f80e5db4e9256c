package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;

/**
 * Outcome of one request in exactly one of three states: success with value, failure with error,
 * or aborted with abortCause. The fields of the other two states stay null or false.
 */
public class HttpResult<Result> {

    // 如果success为true，value是request得到的对象
    public final Result value;
    public final ApiException error;
    public final boolean success;

    //是否因为请求被取消而退出
    public final boolean aborted;
    public final RequestAbortedException abortCause;

    public HttpResult(Result value) {
        this.value = value;
        this.error = null;
        this.success = true;
        this.aborted = false;
        this.abortCause = null;
    }

    public HttpResult(ApiException error) {
        this.value = null;
        this.error = error;
        this.success = false;
        this.aborted = false;
        this.abortCause = null;
    }

    public HttpResult(RequestAbortedException abortCause) {
        this.value = null;
        this.error = null;
        this.success = false;
        this.aborted = true;
        this.abortCause = abortCause;
    }
}
