/*
 * Rewrites URL query strings. It adds parameters to lists of URLs or to a single URL, removes
 * named parameters from a Uri, and adds a fixed set of app, user and device parameters. Every
 * addition goes through addParams, which rebuilds each query with Uri.Builder: existing parameters
 * come first, then new ones, with optional replacement of same-named ones. The single-URL helpers
 * wrap the URL in a one-element list and return the input unchanged if anything throws.
 */
package com.vallenix.android.solar.common.util;

import android.net.Uri;

import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.GlobalIdUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlParamUtils {
    /**
     * 添加 kf 参数
     */
    public static List<String> addKfParam(List<String> urls, String kfFlag) {
        // The call does not replace, so an existing _kf parameter is kept.
        return addParam(urls, "_kf", kfFlag);
    }

    /**
     * 添加单个参数
     *
     * @param urls  需要添加参数的urls
     * @param name  参数名
     * @param value 参数值
     * @return urls
     */
    public static List<String> addParam(List<String> urls, String name, String value) {
        // An empty or null name returns the same list object unchanged.
        if (StringUtils.isNotEmpty(name)) {
            Map<String, Object> params = new HashMap<>();
            params.clear();
            params.put(name, value);
            return addParams(urls, params, null, false);
        }
        return urls;
    }

    /**
     * url 添加参数
     *
     * @param urls          需要添加参数的url列表
     * @param params        需要添加的参数
     * @param urlFilter     url过滤接口
     * @param replaceDuplicated 是否替换重复的参数名
     * @return 新的url列表；参数为空时返回原列表
     */
    public static List<String> addParams(List<String> urls, Map<String, Object> params, UrlFilter urlFilter, boolean replaceDuplicated) {
        // An empty params map returns the same list. Otherwise a new list is always returned, and
        // it is empty when urls is null or empty.
        if (CollectionUtils.isEmpty(params)) {
            return urls;
        }

        List<String> newUrls = new LinkedList<String>();
        if (!CollectionUtils.isEmpty(urls)) {
            for (String url : urls) {
                // URLs the filter rejects are copied as they are.
                if (urlFilter != null && !urlFilter.accept(url)) {
                    newUrls.add(url);
                    continue;
                }

                Uri uri = Uri.parse(url);
                Set<String> queryNames = uri.getQueryParameterNames();
                Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
                // getQueryParameter gives only the first value for a name, so a repeated parameter
                // such as a=1&a=2 is rebuilt as a=1.
                for (String n : queryNames) {
                    if (replaceDuplicated) {
                        if (!params.containsKey(n)) {
                            uriBuilder.appendQueryParameter(n, uri.getQueryParameter(n));
                        }
                    } else {
                        uriBuilder.appendQueryParameter(n, uri.getQueryParameter(n));
                    }
                }
                for (String n : params.keySet()) {
                    // Example: for x?a=1 with params {a:2, b:3}, no replacement gives a=1&b=3.
                    // With replacement, the old a is dropped, then a=2 and b=3 are added in
                    // HashMap iteration order.
                    if (replaceDuplicated || !queryNames.contains(n)) {
                        // String.valueOf turns a null value into the text "null".
                        uriBuilder.appendQueryParameter(n, String.valueOf(params.get(n)));
                    }
                }
                newUrls.add(uriBuilder.build().toString());
            }
        }
        return newUrls;
    }

    public interface UrlFilter {
        boolean accept(String url);
    }

    public static String addUrlParam(String url, String name, Object value) {
        if (StringUtils.isEmpty(url)) {
            // A null or empty URL gives "" rather than null.
            return "";
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(name, value);
            List<String> urls = addParams(Arrays.asList(url), params, null, false);
            return urls.get(0);
        } catch (Throwable throwable) {
            return url;
        }
    }

    public static Uri removeParams(Uri uri, String... names) {
        // With no names, the same Uri is returned.
        if (CollectionUtils.isEmpty(names)) {
            return uri;
        }

        List<String> nameList = Arrays.asList(names);
        Set<String> queryNames = uri.getQueryParameterNames();
        Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
        for (String name : queryNames) {
            // Parameters that are kept go through the same first-value-only rebuild, so repeated
            // values collapse.
            if (!nameList.contains(name)) {
                uriBuilder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return uriBuilder.build();
    }

    public static Uri addCommonParams(Uri uri) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", SolarApp.getSolarApp().getSessionKey().toLowerCase());
        params.put("userId", GlobalConfig.INSTANCE.getUserInfoProvider().getUserId());
        // UDID and _deviceId carry the same global id.
        params.put("UDID", String.valueOf(GlobalIdUtils.getGlobalId()));
        params.put("_productId", String.valueOf(SolarApp.getSolarApp().getEnvironment()));
        params.put("version", String.valueOf(SolarApp.getSolarApp().getVersionName()));
        params.put("_deviceId", String.valueOf(GlobalIdUtils.getGlobalId()));
        try {
            int curSubphaseId = GlobalConfig.INSTANCE.getUserInfoProvider().getRole();
            // phaseId is added only when the role is not -1 and the Uri has no phaseId. Other
            // parameters already in the Uri are never overwritten, because addParams is called
            // without replacement.
            if (curSubphaseId != -1 && uri.getQueryParameter("phaseId") == null) {
                params.put("phaseId", String.valueOf(curSubphaseId));
            }

            List<String> urls = addParams(Arrays.asList(uri.toString()), params, null, false);
            return Uri.parse(urls.get(0));
        } catch (Throwable throwable) {
            return uri;
        }
    }
}
