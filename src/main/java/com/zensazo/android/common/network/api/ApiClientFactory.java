/*
 * Builds the OkHttp clients and Retrofit services for API calls. The no-argument constructor
 * reuses one default client, created the first time it runs, while the other constructor takes a
 * caller's client. Every client from these builders sends requests through the same three network
 * interceptors: User-Agent header, URL rewrite, then response recording. Each client also gets a
 * cookie jar backed by ApiCookieHandler, and HTTP DNS when it is configured at build time.
 * Retrofit builders combine the chosen client with one static call adapter factory, so every
 * Call-returning service method is wrapped as an ExecutorCall.
 */
package com.zensazo.android.common.network.api;

import com.zensazo.android.common.network.NetworkManager;
import com.zensazo.android.common.network.dns.HttpDnsResolver;
import com.zensazo.android.common.network.util.UrlHelper;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API Client工厂
 */
public class ApiClientFactory {
    /**
     * Created by the first no-argument constructor and reused by later ones, so settings read at
     * that moment, such as the HTTP DNS config, stay fixed for it.
     */
    private static OkHttpClient sharedClient;
    /**
     * One factory shared by all Retrofit builders, so the Call wrapping is the same for every
     * service.
     */
    private static CallAdapter.Factory      callAdapterFactory = new ExecutorCallAdapterFactory();
    private        OkHttpClient httpClient;

    public ApiClientFactory() {
        if (sharedClient == null) {
            sharedClient = buildDefaultClient();
        }
        this.httpClient = sharedClient;
    }

    /**
     * Uses the given client as is and leaves the shared default client untouched.
     */
    public ApiClientFactory(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    private static OkHttpClient buildDefaultClient() {
        return newDefaultClientBuilder().build();
    }

    /**
     * Interceptors run in the order added: the User-Agent step first, then the URL rewrite, with
     * response recording innermost. Recording therefore sees the rewritten request. Connect, read
     * and write timeouts are 30 s each.
     */
    public static OkHttpClient.Builder newDefaultClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.networkInterceptors().add(new UserAgentInterceptor());
        builder.networkInterceptors().add(new HostRewriteInterceptor());
        builder.networkInterceptors().add(new ResponseLogInterceptor());
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(ApiCookieHandler.getCookieHandler()));
        // Checked only while building, so a config set afterwards does not affect clients already
        // built; without it OkHttp's system DNS is used.
        if (NetworkManager.getInstance().getHttpDnsConfig() != null) {
            builder.dns(new CustomDns());
        }
        return builder;
    }

    public static OkHttpClient buildLongTimeoutClient() {
        return newLongTimeoutClientBuilder().build();
    }

    /**
     * Same interceptors, cookies and DNS choice as the default builder, but with 3 min connect and
     * 10 min read and write timeouts.
     */
    public static OkHttpClient.Builder newLongTimeoutClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.networkInterceptors().add(new UserAgentInterceptor());
        builder.networkInterceptors().add(new HostRewriteInterceptor());
        builder.networkInterceptors().add(new ResponseLogInterceptor());
        builder.connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .cookieJar(new JavaNetCookieJar(ApiCookieHandler.getCookieHandler()));
        if (NetworkManager.getInstance().getHttpDnsConfig() != null) {
            builder.dns(new CustomDns());
        }
        return builder;
    }

    /**
     * Each call returns a new builder bound to this instance's client, with the caller's
     * converter.
     */
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, Converter.Factory converterFactory) {
        return new Retrofit.Builder()
                .client(this.httpClient)
                .addCallAdapterFactory(ApiClientFactory.callAdapterFactory)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory);
    }

    public Retrofit.Builder newRetrofitBuilder(String baseUrl) {
        return newRetrofitBuilder(baseUrl, GsonConverterFactory.create());
    }

    public Retrofit buildRetrofit(String baseUrl) {
        return newRetrofitBuilder(baseUrl).build();
    }

    /**
     * Builds a new Retrofit instance on every call.
     */
    public <T> T createService(Class<T> apiClass, String baseUrl) {
        return buildRetrofit(baseUrl).create(apiClass);
    }

    private static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // The header value comes from getBaseUrl; when isNotEmpty is false, the request goes
            // on unchanged.
            String userAgent = NetworkManager.getInstance().getBaseUrl();
            if (StringUtils.isNotEmpty(userAgent)) {
                Request request = original.newBuilder()
                        .header("User-Agent", userAgent)
                        .build();
                return chain.proceed(request);
            } else {
                return chain.proceed(original);
            }
        }
    }

    private static class HostRewriteInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // A null result means no rewrite, and the original request is forwarded.
            HttpUrl rewrittenUrl = UrlHelper.addConfiguredParams(original.url());
            if (rewrittenUrl != null) {
                Request request = original.newBuilder()
                        .url(rewrittenUrl)
                        .build();
                return chain.proceed(request);
            } else {
                return chain.proceed(original);
            }
        }
    }

    private static class ResponseLogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // Recording happens after proceed, so the response headers are available.
            Response response = chain.proceed(original);
            UrlHelper.recordResponseDate(original, response);
            return response;
        }
    }

    private static class CustomDns implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null result falls back to the system lookup; any non-null list, even an empty one,
            // is returned as is.
            List<InetAddress> list = HttpDnsResolver.getInstance().resolve(hostname);
            if (list == null) {
                return SYSTEM.lookup(hostname);
            }
            return list;
        }
    }
}
