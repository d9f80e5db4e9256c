/*
 * Wraps an immutable OkHttp Request that is rebuilt whenever a header or body changes, and keeps
 * the Call set by HttpClientManager so cancel can abort it.
 */
package com.vallenix.android.solarcommon.network.http;

import java.net.URI;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class HttpRequest {

    protected Request request;
    protected Call call;

    public Request getRequest() {
        return request;
    }

    public URI getUri() {
        return request.url().uri();
    }

    public abstract String getMethod();

    public void addHeader(String name, String value) {
        Request.Builder builder = request.newBuilder();
        builder.addHeader(name, value);
        request = builder.build();
    }

    public void setStringBody(String body) {
        setBody(RequestBody.create(FbHttpMediaType.json, body));
    }

    /**
     * Does nothing here, so setStringBody has no effect on a GetRequest; PostRequest overrides it
     * to replace the body.
     */
    public void setBody(RequestBody body) {
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Does nothing until setCall has stored a call.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
