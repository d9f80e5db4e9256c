package com.vallenix.android.solarcommon.exception;

/**
 * The camera exists but could not be opened, usually because another app holds it.
 */
public class CameraOccupiedException extends Exception {

    private static final long serialVersionUID = -1205317396212957346L;

    public CameraOccupiedException(Throwable throwable) {
        super(throwable);
    }
}
