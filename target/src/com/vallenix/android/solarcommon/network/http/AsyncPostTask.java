package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.network.params.Params;
import com.vallenix.android.solarcommon.network.request.ResponseCallback;

public class AsyncPostTask<Result> extends BaseHttpTask<Result> {

    public AsyncPostTask(String url, Params params, ResponseCallback<Result> handler) {
        super(url, params, handler);
    }

    @Override
    protected HttpRequest createRequest() {
        return createPostRequest();
    }

    /**
     * Subclasses can override this to change how the post request is built.
     */
    protected PostRequest createPostRequest() {
        return new PostRequest(getUrl(), params);
    }
}
