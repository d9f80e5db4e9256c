package com.vallenix.android.solarcommon.exception;

/**
 * The device has no camera to open.
 */
public class NoCameraException extends Exception {

    private static final long serialVersionUID = 5937712104512398560L;

    public NoCameraException() {
        super("no camera");
    }
}
