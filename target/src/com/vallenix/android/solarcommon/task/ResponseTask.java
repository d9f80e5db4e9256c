package com.vallenix.android.solarcommon.task;

import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.network.request.ApiRequest;

/**
 * A task that handles remote api calls.
 */
public abstract class ResponseTask extends Task {
    /**
     * Handles a response.
     *
     * @param statusCode the status code.
     * @param request    the request.
     * @param response   the response.
     * @param data       the response data.
     */
    public abstract void handleResponse(int statusCode, ApiRequest request, HttpResponse response, Object data);

}
