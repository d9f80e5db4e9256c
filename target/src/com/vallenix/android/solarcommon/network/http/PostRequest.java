package com.vallenix.android.solarcommon.network.http;

import android.util.Pair;

import com.vallenix.android.solarcommon.config.Constants;
import com.vallenix.android.solarcommon.network.params.Params;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends HttpRequest {

    public PostRequest(String url, Params params) {
        super();

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        RequestBody body;
        // Null params or the DEFAULT_REQUEST instance give an empty body with no media type, so no
        // Content-Type is sent.
        if (params == null || params == Constants.DEFAULT_REQUEST) {
            body = RequestBody.create(null, new byte[]{});
            builder.post(body);
        } else {
            // Otherwise the params are sent form-encoded, one field per pair.
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Pair<String, String> p : params.getParams()) {
                bodyBuilder.add(p.first, p.second);
            }
            body = bodyBuilder.build();
            builder.post(body);
        }

        request = builder.build();
    }

    @Override
    public void setBody(RequestBody body) {
        super.setBody(body);

        // Replaces the form body built in the constructor.
        Request.Builder builder = request.newBuilder();
        builder.post(body);
        request = builder.build();
    }

    @Override
    public String getMethod() {
        return "post";
    }
}
