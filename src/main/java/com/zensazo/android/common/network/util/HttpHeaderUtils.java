package com.zensazo.android.common.network.util;

import okhttp3.Response;

public class HttpHeaderUtils {

    /**
     * The last value of the named header, or null when the response or the header is missing.
     */
    public static String getHeader(Response response, String name) {
        return response == null ? null : response.header(name);
    }
}
