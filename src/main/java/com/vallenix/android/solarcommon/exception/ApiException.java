package com.vallenix.android.solarcommon.exception;

import java.io.IOException;

/**
 * Failure of an API request. It is an IOException, so OkHttp interceptors may throw it and
 * callers that catch IOException see it.
 */
public class ApiException extends IOException {

    private static final long serialVersionUID = -2817624135790846533L;

    public ApiException() {
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }
}
