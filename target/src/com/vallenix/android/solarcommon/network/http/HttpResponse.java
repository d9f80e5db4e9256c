package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

public class HttpResponse {

    private Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int getCode() {
        return response.code();
    }

    public String getHeader(String name) {
        List<String> values = response.headers(name);
        if (!CollectionUtils.isEmpty(values)) {
            // Returns only the first value when a header repeats, and null when the header is
            // absent.
            return values.get(0);
        }
        return null;
    }

    /**
     * The caller must close this stream to release the connection.
     */
    public InputStream getBodyStream() {
        return response.body().byteStream();
    }
}
