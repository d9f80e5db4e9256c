/*
 * Builds three shared OkHttp clients from the default builder: one that appends a signature to
 * each request, one that decrypts successful response bodies, and one that does both. The clients
 * are created once in the static block and exposed as public static fields. The https and wss
 * scheme prefixes that the API classes prepend to host names are public static fields as well.
 */
package com.zensazo.android.common.ape.http;

import com.vallenix.android.apetex.Apetex;
import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.network.api.ApiClientFactory;
import com.zensazo.android.common.network.util.UrlHelper;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.zensazo.android.common.util.Base64Utils;
import com.zensazo.android.common.ape.sign.ApeSigner;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ApeHttpClients {

    public static OkHttpClient signedClient;
    public static OkHttpClient decryptClient;
    public static OkHttpClient signedDecryptClient;
    public static String httpsPrefix = "https://";
    public static String wssPrefix = "wss://";

    static {
        OkHttpClient.Builder builder;
        // signed
        builder = ApiClientFactory.newDefaultClientBuilder();
        addSignInterceptor(builder);
        signedClient = builder.build();
        // decrypt
        builder = ApiClientFactory.newDefaultClientBuilder();
        addDecryptInterceptor(builder);
        decryptClient = builder.build();
        // signed-decrypt
        builder = ApiClientFactory.newDefaultClientBuilder();
        // Sign is added before decrypt, so in the combined client the signing interceptor handles
        // the request first and the decrypt interceptor sees the response first.
        addSignInterceptor(builder);
        addDecryptInterceptor(builder);
        signedDecryptClient = builder.build();
    }

    // Adds a "sign" query parameter computed from the request path
    private static void addSignInterceptor(OkHttpClient.Builder builder) {
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                // The signature covers only the encoded path, not the query, so appending the sign
                // parameter does not change what was signed.
                String sign = ApeSigner.getInstance().sign(url.encodedPath(), false);
                // A blank signature, or a null URL from addQueryParam, sends the original request
                // unchanged.
                if (StringUtils.isNotBlank(sign)) {
                    HttpUrl newUrl = UrlHelper.addQueryParam(url, "sign", sign);
                    if (newUrl != null) {
                        return chain.proceed(
                                request.newBuilder().url(newUrl).build()
                        );
                    }
                }
                return chain.proceed(request);
            }
        });
    }

    // Decrypts successful response bodies; falls back to the raw bytes when decryption fails
    private static void addDecryptInterceptor(OkHttpClient.Builder builder) {
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Error responses pass through untouched, body and all.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // bytes() reads the whole body and closes it, so every path below must build a
                    // replacement body from data, including the failure path.
                    byte[] data = body.bytes();
                    try {
                        // The body is Base64-decoded and then handed to Apetex.decode; any
                        // throwable is caught, so a bad payload falls through to the raw-bytes
                        // body.
                        String plainText = Apetex.decode(Base64Utils.decode(data, 2));
                        if (StringUtils.isNotBlank(plainText)) {
                            // The plain text replaces the body, keeping the original content type.
                            ResponseBody newBody = ResponseBody.create(body.contentType(), plainText);
                            return response.newBuilder().body(newBody).build();
                        } else {
                            Logger.error("decrypt failed", "blank");
                        }
                    } catch (Throwable error) {
                        Logger.error("decrypt failed", error);
                    }
                    // Reached on a blank result or an exception, and rewraps the original bytes so
                    // the caller still gets a readable body.
                    ResponseBody newBody = ResponseBody.create(body.contentType(), data);
                    return response.newBuilder().body(newBody).build();
                }
                return response;
            }
        });

    }

}
