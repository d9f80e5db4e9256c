package com.vallenix.android.solarcommon.util;

import android.util.Log;

import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException;

/**
 * Wrapper over android.util.Log with tags prefixed "ape-log-". Error always logs; info, debug and
 * warn log only while AppInfo reports isOnline().
 */
public class ApeLog {
    public static void error(Object source, String msg) {
        Log.e(getTag(source), msg);
    }

    public static void error(Object source, String msg, Throwable throwable) {
        if (throwable != null) {
            // NetworkNotAvailableException is downgraded to a warning and so follows the isOnline
            // gate.
            if (throwable instanceof NetworkNotAvailableException) {
                warn(source, msg, throwable);
            } else {
                Log.e(getTag(source), msg, throwable);
            }
        } else {
            error(source, msg);
        }
    }

    /**
     * A null throwable logs nothing.
     */
    public static void error(Object source, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof NetworkNotAvailableException) {
                warn(source, throwable);
            } else {
                Log.e(getTag(source), "", throwable);
            }
        }
    }

    public static void info(Object source, String msg) {
        info(source, msg, null);
    }

    public static void info(Object source, Throwable throwable) {
        info(source, "", throwable);
    }

    public static void info(Object source, String msg, Throwable throwable) {
        if (AppInfo.getInstance().isOnline()) {
            if (throwable == null) {
                Log.i(getTag(source), msg);
            } else {
                Log.i(getTag(source), msg, throwable);
            }
        }
    }

    public static void debug(Object source, String msg) {
        if (AppInfo.getInstance().isOnline()) {
            Log.d(getTag(source), msg);
        }
    }

    public static void warn(Object source, String msg) {
        if (AppInfo.getInstance().isOnline()) {
            Log.w(getTag(source), msg);
        }
    }

    public static void warn(Object source, Throwable throwable) {
        if (AppInfo.getInstance().isOnline()) {
            Log.w(getTag(source), "", throwable);
        }
    }

    public static void warn(Object source, String msg, Throwable throwable) {
        if (AppInfo.getInstance().isOnline()) {
            Log.w(getTag(source), msg, throwable);
        }
    }

    /**
     * A String is used as given, a Class by its simple name, anything else by its runtime class's
     * simple name. A null source throws NullPointerException.
     */
    public static String getTag(Object source) {
        String tag;
        if (source instanceof String) {
            tag = (String) source;
        } else if (source instanceof Class) {
            tag = ((Class) source).getSimpleName();
        } else {
            tag = source.getClass().getSimpleName();
        }
        return "ape-log-" + tag;
    }
}
