package com.zensazo.android.common.app.util;

import android.util.Log;

import com.zensazo.android.common.app.AppHost;

/**
 * Errors go to logcat and to the AppHost delegate, unless the delegate marks the throwable as
 * handled.
 */
public abstract class Logger {
    public static void error(Object object, String msg) {
        String tag = getTag(object);
        Log.e(tag, msg);
        AppHost.getInstance().logError(tag, msg, null);
    }

    public static void error(Object object, Throwable throwable) {
        error(object, "", throwable);
    }

    /**
     * A null throwable falls back to a plain error. A handled throwable becomes only a logcat
     * warning and is not forwarded.
     */
    public static void error(Object object, String msg, Throwable throwable) {
        if (throwable == null) {
            error(object, msg);
        } else {
            // handle throwable
            if (AppHost.getInstance().handleThrowable(throwable)) {
                warn(object, msg, throwable);
            } else {
                String tag = getTag(object);
                Log.e(tag, msg, throwable);
                AppHost.getInstance().logError(tag, msg, throwable);
            }
        }
    }

    private static void warn(Object object, String msg, Throwable throwable) {
        if (throwable == null) {
            Log.w(getTag(object), msg);
        } else {
            Log.w(getTag(object), msg, throwable);
        }
    }

    public static void debug(Object object, String msg) {
        Log.d(getTag(object), msg);
    }

    private static String getTag(Object object) {
        // From inside ApeSigner, this gives "L(log)-ApeSigner". A null object gives "L(log)-null".
        return "L(" + "log" + ")-" + (object == null ? "null" : describe(object));
    }

    /**
     * A String is used as is, a Class gives its simple name, and any other object gives its
     * class's simple name.
     */
    public static String describe(Object o) {
        return o == null ? "" : (o instanceof String ? (String)o : (o instanceof Class ? ((Class)o).getSimpleName() : o.getClass().getSimpleName()));
    }
}
