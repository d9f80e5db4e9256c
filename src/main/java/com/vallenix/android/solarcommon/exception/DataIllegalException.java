package com.vallenix.android.solarcommon.exception;

/**
 * The server answered, but the data is missing or invalid. Counted as a server error, not a
 * network one.
 */
public class DataIllegalException extends Exception {

    private static final long serialVersionUID = 7803651278905532473L;

    public DataIllegalException(String detailMessage) {
        super(detailMessage);
    }
}
