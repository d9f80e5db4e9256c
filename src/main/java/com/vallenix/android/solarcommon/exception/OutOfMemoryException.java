package com.vallenix.android.solarcommon.exception;

/**
 * Wraps an OutOfMemoryError raised while a response was read or decoded.
 */
public class OutOfMemoryException extends ApiException {

    private static final long serialVersionUID = -6120944418227387017L;

    public OutOfMemoryException(Throwable throwable) {
        super(throwable);
    }
}
