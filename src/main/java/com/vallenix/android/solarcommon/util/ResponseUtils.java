package com.vallenix.android.solarcommon.util;

import android.util.Pair;

import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.exception.HttpStatusException;
import com.vallenix.android.solarcommon.network.http.HttpRequest;
import com.vallenix.android.solarcommon.network.http.HttpResponse;
import com.vallenix.android.solarcommon.network.params.Params;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reading HTTP responses and putting parameters into requests.
 */
public class ResponseUtils {

    /**
     * The body of a 2xx response; the caller closes it. Any other status is thrown as an
     * HttpStatusException, since its body is not the data asked for.
     */
    public static InputStream getBodyStream(HttpResponse response) throws ApiException {
        int code = response.getCode();
        if (code < 200 || code >= 300) {
            throw new HttpStatusException(code, response);
        }
        return response.getBodyStream();
    }

    /**
     * The Content-Length header, or -1 when it is missing or not a number.
     */
    public static int getContentLength(HttpResponse response) {
        String value = response.getHeader("Content-Length");
        if (StringUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads the whole body as text and closes it. A failed read throws DecodeResponseException.
     */
    public static String getText(HttpResponse response) {
        InputStream stream = null;
        try {
            stream = response.getBodyStream();
            return IoUtils.toText(stream);
        } catch (IOException e) {
            throw new DecodeResponseException(e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    public static String readString(HttpResponse response) throws DecodeResponseException {
        return getText(response);
    }

    public static String getBodyString(HttpResponse response) throws DecodeResponseException {
        return getText(response);
    }

    /**
     * The body as a JSON object; a body that is not one throws DecodeResponseException.
     */
    public static JSONObject parseJsonObject(HttpResponse response) throws DecodeResponseException {
        String text = getText(response);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
    }

    /**
     * Replaces the request body with the JSON text, sent as application/json in UTF-8.
     */
    public static void setJsonBody(HttpRequest request, String json) {
        request.setStringBody(json);
    }

    /**
     * A request's url together with its form, which names the request: the same as appendParams.
     */
    public static String sign(String url, Params params) {
        return appendParams(url, params);
    }

    /**
     * Appends the params as a URL-encoded query, after '&' when the url already has a query and
     * after '?' otherwise. For example "/a?x=1" with b="c d" gives "/a?x=1&b=c+d". Null or empty
     * params leave the url unchanged.
     */
    public static String appendParams(String url, Params params) {
        if (params == null) {
            return url;
        }
        List<Pair<String, String>> list = params.getParams();
        if (CollectionUtils.isEmpty(list)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Pair<String, String> p : list) {
            sb.append(separator).append(UrlUtils.encode(p.first)).append('=')
                    .append(UrlUtils.encode(p.second == null ? "" : p.second));
            separator = '&';
        }
        return sb.toString();
    }
}
