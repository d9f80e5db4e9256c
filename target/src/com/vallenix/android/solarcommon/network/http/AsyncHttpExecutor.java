package com.vallenix.android.solarcommon.network.http;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncHttpExecutor<Result> {

    /**
     * A cached pool has no upper bound on threads; idle threads are reclaimed after they sit
     * unused.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public enum Priority {

        /**
         * 前台任务优先级
         */
        FORE_GROUND,
        /**
         * 后台任务优先级
         */
        BACKGROUND
    }

}
