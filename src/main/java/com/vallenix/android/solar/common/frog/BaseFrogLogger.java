/*
 * Turns path segments into slash-joined log paths under a click, event or time prefix, with an
 * optional category segment, and hands them to the inherited FrogLogger.log, returning a logger
 * for chaining. A null or empty segment turns the call into a no-op that returns this logger.
 * Timing works in pairs: logTimeStart stores the current time under the joined path, and
 * logTimeFinish for the same segments removes it and logs that path with the elapsed milliseconds
 * as the "duration" extra.
 */
package com.vallenix.android.solar.common.frog;

import android.text.TextUtils;

import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.zensazo.android.common.frog.logger.connector.FrogConnector;
import com.zensazo.android.common.frog.logger.impl.FrogLogger;

import java.util.HashMap;
import java.util.Map;

public class BaseFrogLogger extends FrogLogger implements IFrogLogger {
    /**
     * Start times keyed by the normalised path. The map is static, so a start recorded through one
     * logger instance can be finished through any other, and a second start for the same key
     * overwrites the first.
     */
    private static Map<String, Long> timestampMap = new HashMap<String, Long>();

    private final String clickPrefix;
    private final String eventPrefix;
    private final String timePrefix;

    private final String delimiter = "/";

    public BaseFrogLogger(FrogConnector connector, String category, Map<String, Object> extras) {
        super(connector, extras);
        // Example: category "home" gives "/click/home", so logClick("tab", "open") logs
        // "/click/home/tab/open"; a null or empty category gives "/click/tab/open".
        if (TextUtils.isEmpty(category)) {
            clickPrefix = "/click";
            eventPrefix = "/event";
            timePrefix = "/time";
        } else {
            clickPrefix = String.format("/%s/%s", "click", category);
            eventPrefix = String.format("/%s/%s", "event", category);
            timePrefix = String.format("/%s/%s", "time", category);
        }
    }

    public BaseFrogLogger(FrogConnector connector, String category) {
        this (connector, category, null);
    }

    @Override
    public IFrogLogger logClick(String... paths) {
        if (isInputValid(paths)) {
            return log(clickPrefix, TextUtils.join(delimiter, paths));
        } else {
            return this;
        }
    }

    @Override
    public IFrogLogger logEvent(String... paths) {
        if (isInputValid(paths)) {
            return log(eventPrefix, TextUtils.join(delimiter, paths));
        } else {
            return this;
        }
    }

    @Override
    public IFrogLogger logTime(String... paths) {
        if (isInputValid(paths)) {
            return log(timePrefix, TextUtils.join(delimiter, paths));
        } else {
            return this;
        }
    }

    @Override
    public IFrogLogger log(String path) {
        if (isInputValid(path)) {
            ApeLog.debug("frog-log", path);
            return (IFrogLogger) super.log(path);
        } else {
            return this;
        }
    }

    private IFrogLogger log(String prefix, String otherPaths) {
        // Also catches the empty string that TextUtils.join returns for a call with no segments,
        // which isInputValid(paths) lets through.
        if (isInputValid(prefix, otherPaths)) {
            return log(String.format("%s/%s", prefix, otherPaths));
        } else {
            return this;
        }
    }

    @Override
    public IFrogLogger extra(String key, Object value) {
        return (IFrogLogger) super.extra(key, value);
    }

    @Override
    public IFrogLogger logTimeStart(String... paths) {
        if (isInputValid(paths)) {
            String key = TextUtils.join(delimiter, paths);
            // Keys always start with "/": ("a", "b") becomes "/a/b", while ("/a") stays "/a". The
            // time prefix and category are not added to timing keys.
            if (!key.startsWith(delimiter)) {
                key = delimiter + key;
            }
            timestampMap.put(key, System.currentTimeMillis());
        }

        return this;
    }

    @Override
    public IFrogLogger logTimeFinish(String... paths) {
        if (isInputValid(paths)) {
            String key = TextUtils.join(delimiter, paths);
            if (!key.startsWith(delimiter)) {
                key = delimiter + key;
            }

            try {
                // A finish with no matching start logs nothing. Any Throwable here is swallowed
                // and the logger is still returned.
                if (timestampMap.containsKey(key)) {
                    if (timestampMap.get(key) != null) {
                        long time = System.currentTimeMillis() - timestampMap.get(key);
                        timestampMap.remove(key);
                        extra("duration", time);
                        log(key);
                    }
                }
            } catch (Throwable t){
                // do nothing
            }
        }

        return this;
    }

    /**
     * Returns true for zero arguments, and false as soon as any argument is empty by
     * StringUtils.isEmpty.
     */
    public boolean isInputValid(String... strs) {
        for (String str : strs) {
            if (StringUtils.isEmpty(str)) {
                return false;
            }
        }

        return true;
    }
}
