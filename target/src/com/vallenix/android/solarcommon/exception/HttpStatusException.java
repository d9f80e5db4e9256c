package com.vallenix.android.solarcommon.exception;

import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ResponseUtils;

/**
 * Message takes the form "statusCode=404". The response is optional.
 */
public class HttpStatusException extends ApiException {

    private static final long serialVersionUID = 3145466835111913987L;
    private final int statusCode;
    private final HttpResponse response;

    public HttpStatusException(int statusCode) {
        this(statusCode, null);
    }

    public HttpStatusException(int statusCode, HttpResponse response) {
        super("statusCode=" + statusCode);
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * Returns an empty string when no response is held or the body cannot be decoded. A decode
     * failure is logged, not thrown.
     */
    public String getResponseString() {
        if (response == null) {
            return "";
        } else {
            try {
                return ResponseUtils.getBodyString(response);
            } catch (DecodeResponseException e) {
                ApeLog.error(this, e);
            }
        }
        return "";
    }

}
