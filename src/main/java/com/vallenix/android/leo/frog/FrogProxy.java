/*
 * Wraps a logger from FrogLoggers.createLogger and forwards each IFrogLogger call to it unchanged.
 * Each method returns this proxy rather than what the wrapped call returns, so chained calls stay
 * on FrogProxy.
 */
package com.vallenix.android.leo.frog;

import com.vallenix.android.solar.common.frog.FrogLoggers;
import com.vallenix.android.solar.common.frog.IFrogLogger;

/**
 * The app's frog logger: every call goes to a logger made by FrogLoggers, and this proxy is
 * returned so calls can be chained on it.
 */
public class FrogProxy implements IFrogLogger {
    /**
     * Fixed at construction, so every call on one proxy reaches the same logger.
     */
    private final IFrogLogger logger;

    private FrogProxy(IFrogLogger logger) {
        this.logger = logger;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static FrogProxy createFrogProxy() {
        return new FrogProxy(FrogLoggers.createLogger());
    }

    @Override
    public FrogProxy logClick(String... paths) {
        logger.logClick(paths);
        return this;
    }

    @Override
    public FrogProxy logEvent(String... paths) {
        logger.logEvent(paths);
        return this;
    }

    @Override
    public FrogProxy logTime(String... paths) {
        logger.logTime(paths);
        return this;
    }

    @Override
    public FrogProxy log(String path) {
        logger.log(path);
        return this;
    }

    @Override
    public FrogProxy extra(String key, Object value) {
        // Returns this as well, so extra calls chain with the log calls on the same proxy.
        logger.extra(key, value);
        return this;
    }

    @Override
    public FrogProxy logTimeStart(String... paths) {
        logger.logTimeStart(paths);
        return this;
    }

    @Override
    public FrogProxy logTimeFinish(String... paths) {
        logger.logTimeFinish(paths);
        return this;
    }
}
