/*
 * Edits URL query strings. A URL is split at its first '?', the query is parsed into ordered
 * name-value pairs, the pairs are changed, then rebuilt with '&' and '=' and appended again. Names
 * and values are kept exactly as given, so callers encode them beforehand, for example with
 * encode.
 */
package com.vallenix.android.solarcommon.util;

import android.util.Pair;

import com.vallenix.android.solarcommon.network.params.Params;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UrlUtils {
    public static String encode(String param) {
        return encode(param, "UTF-8");
    }

    public static String encode(String param, String encoding) {
        String value;
        try {
            // Uses form encoding, so a space becomes '+'. An unknown encoding name yields an empty
            // string.
            value = URLEncoder.encode(param, encoding);
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static String appendSignature(String url, Params params) {
        return ResponseUtils.sign(url, params);
    }

    public static String addParam(String url, String name, String value) {
        return addParams(url, new String[]{name}, new String[]{value});
    }

    public static String addParams(String url, String[] names, String[] values) {
        // names and values must be non-empty and the same length, or IllegalArgumentException is
        // thrown.
        if (CollectionUtils.isEmpty(names) || CollectionUtils.isEmpty(values) || names.length != values.length) {
            throw new IllegalArgumentException("names and values doesn't match");
        }
        String[] urlParts = splitUrl(url);
        String newUrl = urlParts[0];
        List<Pair<String, String>> queryList = parseQuery(urlParts[1]);
        // Removes every existing pair whose name is being set, then appends the new pairs at the
        // end: adding a=3 to ?a=1&b=2 gives ?b=2&a=3.
        for (Iterator<Pair<String, String>> itr = queryList.iterator(); itr.hasNext(); ) {
            Pair<String, String> p = itr.next();
            for (String name : names) {
                if (p.first.equals(name)) {
                    itr.remove();
                    break;
                }
            }
        }
        for (int i = 0; i < names.length; i++) {
            queryList.add(new Pair<String, String>(names[i], values[i]));
        }
        return appendQuery(newUrl, buildQuery(queryList));
    }

    public static String appendQuery(String url, String query) {
        if (StringUtils.isEmpty(query)) {
            return url;
        } else {
            return url + "?" + query;
        }
    }

    public static String[] splitUrl(String url) {
        if (url.contains("?")) {
            // The limit of 2 keeps any later '?' inside the query. A URL without a '?' gets an
            // empty query.
            return url.split("\\?", 2);
        } else {
            return new String[]{url, ""};
        }
    }

    public static List<Pair<String, String>> parseQuery(String query) {
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        if (!StringUtils.isEmpty(query)) {
            String[] parts = query.split("&");
            for (String part : parts) {
                // Each part must contain '='. The -1 limit keeps an empty value, so "k=" becomes
                // key k with value "". Keys and values are trimmed.
                String[] keyValue = part.split("=", -1);
                String key = keyValue[0].trim();
                String value = keyValue[1].trim();
                list.add(new Pair<String, String>(key, value));
            }
        }
        return list;
    }

    /**
     * An empty list gives an empty string, which appendQuery turns into the bare URL with no '?'.
     */
    public static String buildQuery(List<Pair<String, String>> queryList) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> q : queryList) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(q.first);
            sb.append("=");
            sb.append(q.second);
        }
        return sb.toString();
    }

}
