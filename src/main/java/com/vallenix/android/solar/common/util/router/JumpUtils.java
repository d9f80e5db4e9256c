/*
 * Routes URL strings to registered UriRouter handlers through a single enum instance. Routers are
 * kept in a static list in registration order. For each trimmed, parsed URL, the first router
 * whose canHandle accepts it decides: canJump only asks, while jump hands it the navigation. The
 * list and array variants try URLs in order and stop at the first success, and the Activity
 * variants wrap the activity in an ActivityRouterContext.
 */
package com.vallenix.android.solar.common.util.router;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum JumpUtils {
    me;

    public static JumpUtils getInstance() {
        return me;
    }

    public static final String SCHEMA_HTTP = "http";
    public static final String SCHEMA_HTTPS = "https";

    /**
     * Shared by every call and never pruned; registering the same router twice keeps both entries.
     */
    private static List<UriRouter> routerItems = new ArrayList<>();

    /**
     * Returns this so registrations can be chained.
     */
    public JumpUtils register(@NonNull UriRouter router) {
        routerItems.add(router);
        return this;
    }

    /**
     * Unlike CookieUtils.isHttpScheme, this comparison is case-sensitive, so "HTTP" does not count
     * as a web schema.
     */
    public static boolean isSchemaWeb(String schema) {
        return SCHEMA_HTTP.equals(schema) || SCHEMA_HTTPS.equals(schema);
    }

    public static boolean canJump(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri == null) {
            return false;
        }
        for (UriRouter router : routerItems) {
            if (router.canHandle(uri)) {
                return true;
            }
        }
        return false;
    }

    public static boolean canJump(String[] urls) {
        if (CollectionUtils.isEmpty(urls)) {
            return false;
        }
        for (String url : urls) {
            if (canJump(url)) {
                return true;
            }
        }
        return false;

    }

    public static boolean canJump(List<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            return false;
        }

        // Copies the list into an array and reuses the array overload.
        return canJump(urls.toArray(new String[urls.size()]));
    }

    public static boolean jump(Activity activity, String[] urls) {
        return jump(new ActivityRouterContext(activity), Arrays.asList(urls));
    }

    public static boolean jump(Activity activity, List<String> urls) {
        return jump(new ActivityRouterContext(activity), urls);
    }

    public static boolean jump(RouterContext context, List<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            return false;
        }
        for (String url : urls) {
            if (jump(context, url)) {
                return true;
            }
        }
        return false;
    }

    public static boolean jump(RouterContext context, String url) {
        if (StringUtils.isBlank(url) || context == null) {
            return false;
        }

        Uri uri = Uri.parse(url.trim());
        if (uri == null) {
            return false;
        }

        for (UriRouter router : routerItems) {
            if (router.canHandle(uri)) {
                // The first matching router's answer is final; a false result does not let later
                // routers try.
                return router.jump(context, uri);
            }
        }
        return false;
    }

    public static boolean jump(Activity activity, String url) {
        return jump(new ActivityRouterContext(activity), url);
    }
}
