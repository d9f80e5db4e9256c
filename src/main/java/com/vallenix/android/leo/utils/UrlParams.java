/*
 * Adds query parameters to the URLs in a list, rebuilding each query through android.net.Uri.
 * appendQueryParams does the work. appendQueryParam and appendKfParam pass in a single key-value
 * pair and never replace a key the URL already has.
 */
package com.vallenix.android.leo.utils;

import android.net.Uri;

import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlParams {

    public interface UrlFilter {
        boolean accept(String url);
    }

    /**
     * Returns the same list when params is empty. Otherwise it returns a new list in the same
     * order, which is empty if imgUrls is null or empty. URLs the filter rejects are copied
     * unchanged. For accepted URLs the query is cleared and rebuilt, original keys first, then the
     * new keys. A repeated original key keeps only its first value. Example: "a?x=1" with {x: 2}
     * stays "a?x=1" when replaceExisting is false and becomes "a?x=2" when it is true.
     */
    public static List<String> appendQueryParams(List<String> imgUrls,
                                                 Map<String, Object> params, UrlFilter filter, boolean replaceExisting) {
        if (CollectionUtils.isEmpty(params)) {
            return imgUrls;
        }
        List<String> list = new LinkedList<String>();
        if (!CollectionUtils.isEmpty(imgUrls)) {
            for (String url : imgUrls) {
                if (filter == null || filter.accept(url)) {
                    Uri uri = Uri.parse(url);
                    Set<String> paramKeys = uri.getQueryParameterNames();
                    Uri.Builder builder = uri.buildUpon().clearQuery();
                    for (String key : paramKeys) {
                        if (replaceExisting && params.containsKey(key))
                            continue;
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                    for (String key : params.keySet()) {
                        if (!replaceExisting && paramKeys.contains(key))
                            continue;
                        builder.appendQueryParameter(key, String.valueOf(params.get(key)));
                    }
                    list.add(builder.build().toString());
                } else {
                    list.add(url);
                }
            }
        }
        return list;
    }

    public static List<String> appendKfParam(List<String> videoUrls, String kfValue) {
        return appendQueryParam(videoUrls, "_kf", kfValue);
    }

    /**
     * A blank key returns the list untouched. A null value is appended as the text "null" through
     * String.valueOf.
     */
    public static List<String> appendQueryParam(List<String> videoUrls, String key, String value) {
        if (StringUtils.isNotBlank(key)) {
            Map<String, Object> params = new HashMap<>();
            params.clear();
            params.put(key, value);
            return appendQueryParams(videoUrls, params, null, false);
        }
        return videoUrls;
    }
}
