package com.vallenix.android.solarcommon.exception;

/**
 * Thrown instead of sending a request while the device has no network connection.
 */
public class NetworkNotAvailableException extends ApiException {

    private static final long serialVersionUID = 4529714283066412961L;

    public NetworkNotAvailableException() {
        super("network not available");
    }
}
