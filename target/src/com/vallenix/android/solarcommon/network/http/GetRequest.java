package com.vallenix.android.solarcommon.network.http;

import okhttp3.Request;

public class GetRequest extends HttpRequest {

    public GetRequest(String url) {
        super();

        // Any query parameters must already be in the url; AsyncGetTask appends them before this
        // runs.
        request = new Request.Builder().url(url).get().build();
    }

    @Override
    public String getMethod() {
        return "get";
    }
}
