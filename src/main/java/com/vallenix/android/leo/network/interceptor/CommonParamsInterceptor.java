/*
 * Adds a set of identifying query parameters to outgoing requests whose URL string
 * UserAgentProvider.accept rejects, and passes accepted requests through untouched. The values
 * come from GlobalIdUtils, EnvironmentConfig, DeviceConfig, SolarApp and NetworkParams.
 */
package com.vallenix.android.leo.network.interceptor;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.network.params.NetworkParams;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.config.UserAgentProvider;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.util.GlobalIdUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求添加公共参数，被排除的 url 除外
 */
public class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        if (!UserAgentProvider.getInstance().accept(request.url().toString())) {
            // addQueryParameter appends without replacing, so a key already in the URL appears
            // twice; the scheme and host are set back to their own values.
            HttpUrl.Builder builder = request.url()
                    .newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
                    .addQueryParameter(NetworkParams.udidKey, String.valueOf(GlobalIdUtils.getGlobalId()))
                    .addQueryParameter(NetworkParams.productIdKey, String.valueOf(EnvironmentConfig.getInstance().getBackgroundColor()))
                    .addQueryParameter(NetworkParams.hostProductIdKey, String.valueOf(EnvironmentConfig.getInstance().getBackgroundColor()))
                    .addQueryParameter(NetworkParams.platformKey, String.format(Locale.ROOT, "android%d", Integer.valueOf(DeviceConfig.getInstance().getPlatformVersion())))
                    .addQueryParameter(NetworkParams.versionKey, SolarApp.getSolarApp().getVersionName())
                    .addQueryParameter(NetworkParams.vendorKey, EnvironmentConfig.getInstance().getChannel())
                    .addQueryParameter(NetworkParams.avKey, String.valueOf(NetworkParams.maxRetryCount));
            // Only the URL changes; the method, body and headers are carried over from the
            // original request.
            return chain.proceed(request
                    .newBuilder()
                    .method(request.method(), request.body())
                    .url(builder.build())
                    .build());
        } else {
            return chain.proceed(request);
        }
    }
}
