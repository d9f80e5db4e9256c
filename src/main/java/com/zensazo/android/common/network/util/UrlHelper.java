package com.zensazo.android.common.network.util;

import androidx.annotation.NonNull;

import com.zensazo.android.common.network.NetworkManager;
import com.zensazo.android.common.network.db.ServerClock;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 辅助处理URL的helper，如：添加size参数
 */
public class UrlHelper {

    /**
     * Appends size parameters to url.
     *
     * @param url    原始图片地址
     * @param width  宽度
     * @param height 高度
     * @param strict 是否严格模式
     * @return 最终图片地址
     */
    public static String appendSizeParams(String url, int width, int height, boolean strict) {
        // Each value becomes a query parameter named "width", "height" or "strict". For example,
        // (200, 100, true) adds width=200, height=100 and strict=true.
        Map<String, String> params = sizeParams(width, height, strict);
        return appendQueryParams(url, params);
    }

    /**
     * Returns a map of size parameters given width, height, and strict setting.
     */
    public static Map<String, String> sizeParams(@NonNull Integer width,
                                                 @NonNull Integer height,
                                                 @NonNull Boolean strict) {
        // A HashMap does not keep insertion order, so the order of these three parameters in the
        // URL is not fixed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("width", width.toString());
        params.put("height", height.toString());
        params.put("strict", strict.toString());
        return params;
    }

    /**
     * Adds given key-value pair to query of given url.
     */
    public static HttpUrl addQueryParam(HttpUrl baseUrl, @NonNull String key, @NonNull String value) {
        HttpUrl.Builder builder = baseUrl.newBuilder();
        // This appends rather than replaces. A key that is already in the query ends up appearing
        // twice.
        builder.addQueryParameter(key, value);
        return builder.build();
    }

    /**
     * Adds given key-value pairs to query of given url.
     */
    public static HttpUrl addQueryParams(HttpUrl baseUrl, @NonNull Map<String, String> params) {
        HttpUrl.Builder builder = baseUrl.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    /**
     * Adds given key-value parameters to query of given url.
     */
    public static String appendQueryParams(String url, @NonNull Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A string that HttpUrl cannot parse, such as a relative path, is returned unchanged and
        // the params are dropped.
        if (httpUrl == null) {
            return url;
        }
        return addQueryParams(httpUrl, params).toString();
    }

    /**
     * Adds configured key-value parameters to query of given url.
     */
    public static HttpUrl addConfiguredParams(HttpUrl baseUrl) {
        Set<String> hosts = NetworkManager.getInstance().getPersistentHosts();
        // Returns null rather than baseUrl when nothing applies, so callers must check for null.
        // Only persistent hosts get the extra parameters.
        if (CollectionUtils.isEmpty(hosts) || !hosts.contains(baseUrl.host())) {
            return null;
        }

        // The common headers are reused here as query parameters.
        Map<String, String> params = NetworkManager.getInstance().getCommonHeaders();
        if (CollectionUtils.isEmpty(params)) {
            return null;
        }
        return addQueryParams(baseUrl, params);
    }

    /**
     * Records the response's Date header when the request went to a preferred host.
     */
    public static void recordResponseDate(Request request, Response response) {
        // This checks the preferred hosts, which is a different set from the persistent hosts
        // checked in addConfiguredParams.
        if (NetworkManager.getInstance().getPreferredHosts().contains(request.url().host())) {
            ServerClock.getInstance().setServerDate(HttpHeaderUtils.getHeader(response, "Date"));
        }
    }
}
