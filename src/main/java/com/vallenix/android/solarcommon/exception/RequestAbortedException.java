package com.vallenix.android.solarcommon.exception;

import java.io.IOException;

/**
 * The request was cancelled before it finished. It is not an ApiException, so callers handle an
 * abort apart from a failure.
 */
public class RequestAbortedException extends IOException {

    private static final long serialVersionUID = -3563532408466372040L;

    public RequestAbortedException() {
    }

    public RequestAbortedException(Throwable throwable) {
        super(throwable);
    }
}
