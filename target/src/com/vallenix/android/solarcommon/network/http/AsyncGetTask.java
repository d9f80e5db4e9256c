package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.request.ResponseCallback;
import com.vallenix.android.solarcommon.util.ResponseUtils;

public class AsyncGetTask<Result> extends BaseHttpTask<Result> {

    @Override
    protected HttpRequest createRequest() {
        return new GetRequest(getUrl());
    }

    public AsyncGetTask(String url, Params params, ResponseCallback<Result> handler) {
        // The params are appended to the url before the base class sees it, because GetRequest
        // sends no body.
        super(ResponseUtils.appendParams(url, params), params, handler);
    }
}
