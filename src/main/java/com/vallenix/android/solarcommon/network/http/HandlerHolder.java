package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.network.request.ResponseCallback;

public interface HandlerHolder<Result> {

    /**
     * Runs the call on the calling thread and returns its outcome.
     */
    public HttpResult<Result> execute();

    /**
     * Starts the call and reports to the handler on the main thread.
     */
    public void enqueue(ResponseCallback<Result> handler);

}
