package com.vallenix.android.leo.network.interceptor;

import com.vallenix.android.solar.common.config.UserAgentProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that puts the app's identity on every request of the Retrofit clients: the
 * User-Agent header built by UserAgentProvider (product, version, device, Android release, scale),
 * as the older solar stack's HTTP client sends it. The session itself travels in the cookies that
 * the clients' cookie jar adds.
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // Any User-Agent set earlier (okhttp's default one) is replaced.
        return chain.proceed(request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentProvider.getInstance().getKey())
                .build());
    }
}
