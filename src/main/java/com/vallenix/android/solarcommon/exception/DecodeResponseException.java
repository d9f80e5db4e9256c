package com.vallenix.android.solarcommon.exception;

/**
 * A response or stored value could not be read or decoded. Unchecked, so decoders that declare no
 * exception may still raise it.
 */
public class DecodeResponseException extends RuntimeException {

    private static final long serialVersionUID = 1630215469931519734L;

    public DecodeResponseException() {
    }

    public DecodeResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DecodeResponseException(Throwable throwable) {
        super(throwable);
    }
}
