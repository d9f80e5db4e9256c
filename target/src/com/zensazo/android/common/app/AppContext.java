package com.zensazo.android.common.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public abstract class AppContext {
    /**
     * Bound to the main looper when the class loads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every command is queued to run later on the main thread, even when execute is called from
     * the main thread.
     */
    public static Executor executor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    };

    public static Context getContext() {
        return AppHost.getInstance().getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

}
