package com.vallenix.android.solarcommon.exception;

/**
 * JSON text that could not be mapped to the wanted type. The message names the input, e.g.
 * "json={...}".
 */
public class JsonException extends DecodeResponseException {

    private static final long serialVersionUID = -4411709712358128604L;

    public JsonException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
