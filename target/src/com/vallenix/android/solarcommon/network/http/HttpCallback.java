package com.vallenix.android.solarcommon.network.http;

import java.io.IOException;

import okhttp3.Call;

public interface HttpCallback {

    /**
     * With HttpClientManager.enqueue, both methods run on OkHttp's dispatcher thread, not the main
     * thread.
     */
    void onResponse(Call call, HttpResponse response);
    void onFailure(Call call, IOException e);
}
