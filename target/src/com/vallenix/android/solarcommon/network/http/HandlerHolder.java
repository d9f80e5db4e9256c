package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.network.request.ResponseCallback;

public interface HandlerHolder<Result> {

    /**
     * Lets a task's handler be read and swapped after construction.
     */
    public HttpResult<Result> getHandler();

    public void setHandler(ResponseCallback<Result> handler);

}
