/*
 * Holds one shared OkHttp client, configured once at class load, and runs calls on a given client
 * either blocking or queued. The static block rebuilds the client with a User-Agent network
 * interceptor, 30-second connect, read and write timeouts, the cookie jar from CommonErrorHandler,
 * and a custom SSL socket factory when an SSL config exists. Both execute and enqueue create a
 * call from the HttpRequest, store it on that request so HttpRequest.cancel can reach it, and wrap
 * the OkHttp response in HttpResponse.
 */
package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.SslConfig;
import com.vallenix.android.solarcommon.config.ConfigHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientManager {

    private static OkHttpClient client = new OkHttpClient();
    /**
     * Keeps plain OkHttp defaults; the static block does not configure it.
     */
    private static OkHttpClient plainClient = new OkHttpClient();

    static {
        OkHttpClient.Builder builder = client.newBuilder();
        // As a network interceptor it runs for each request actually sent over the network,
        // redirects included.
        builder.networkInterceptors().add(new UserAgentInterceptor());

        builder.connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        builder.cookieJar(CommonErrorHandler.getInstance().getCookieJar());

        if (CommonErrorHandler.getInstance().getSslConfig() != null) {
            // Use the custom SSL socket factory when an SSL config is present
            builder.sslSocketFactory(SslConfig.sslSocketFactory, SslConfig.trustManager);
        }

        // Replaces the default client built above, so getClient returns this configured one.
        client = builder.build();
    }

    private static class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request originalRequest = chain.request();
            // Removing first leaves exactly one User-Agent header, since addHeader alone would
            // append a second value.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ConfigHelper.getFilter().getKey())
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static HttpResponse execute(OkHttpClient client, HttpRequest request) throws IOException {
        Call call = client.newCall(request.getRequest());
        // Stored before the blocking execute so another thread can cancel the call while it waits.
        request.setCall(call);
        Response response = call.execute();
        return new HttpResponse(response);
    }

    public static void enqueue(OkHttpClient client, final HttpRequest request, final HttpCallback callback) {
        Call call = client.newCall(request.getRequest());
        request.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(call, new HttpResponse(response));
            }
        });
    }

}
