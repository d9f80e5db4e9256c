/*
 * Singleton that forwards context lookup, state reset, throwable handling and error logging to one
 * AppDelegate supplied through install. Only the first install call takes effect, and later ones
 * are ignored. Until install runs, delegate is null, so each forwarding method would dereference
 * null.
 */
package com.zensazo.android.common.app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppHost {

    /**
     * Subclasses must supply getContext. reset, handle and log default to doing nothing, and
     * handle returns false, meaning the throwable was not handled.
     */
    public abstract static class AppDelegate {
        public abstract Context getContext();

        public void reset() {
        }

        // handle throwable
        public boolean handle(@NonNull Throwable t) { return false; }

        // log error
        public void log(@NonNull String tag, @NonNull String msg, @Nullable Throwable t) {
        }
    }

    private AppDelegate delegate;

    private static boolean initialized;
    /**
     * install checks and sets this flag without locking.
     */
    private static boolean installed;
    private static volatile AppHost instance;

    private AppHost() {
    }

    public static AppHost getInstance() {
        if (instance == null) {
            synchronized (AppHost.class) {
                if (instance == null) {
                    instance = new AppHost();
                }
            }
        }
        return instance;
    }

    public static void install(@NonNull AppDelegate delegate) {
        // The singleton is created here on first install, so install and getInstance share one
        // object.
        if (!installed) {
            AppHost host = getInstance();
            host.delegate = delegate;
            installed = true;
        }
    }

    Context getContext() {
        return delegate.getContext();
    }

    void clearState() {
        delegate.reset();
    }

    public boolean handleThrowable(@NonNull Throwable t) {
        return delegate.handle(t);
    }

    public void logError(@NonNull String tag, @NonNull String msg, @Nullable Throwable t) {
        delegate.log(tag, msg, t);
    }
}
