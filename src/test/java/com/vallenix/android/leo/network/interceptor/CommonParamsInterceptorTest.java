/*
 * Builds a real OkHttp client whose chain ends in a recording interceptor. It sends one request
 * through CommonParamsInterceptor and checks the query parameters that reach the end of the chain.
 */
package com.vallenix.android.leo.network.interceptor;

import static org.junit.Assert.assertEquals;

import com.vallenix.android.leo.EnvironmentConfig;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every API request carries the app's common parameters. */
@RunWith(RobolectricTestRunner.class)
public class CommonParamsInterceptorTest {
    @Test
    public void requestCarriesTheProductId() throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the URL back to the test.
        HttpUrl[] sent = new HttpUrl[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request().url();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("https://api.online.example/leo/android/user").build()).execute().close();

        // Both product parameters are expected to equal EnvironmentConfig's getBackgroundColor
        // value, as a string.
        String productId = String.valueOf(EnvironmentConfig.getInstance().getBackgroundColor());
        assertEquals(productId, sent[0].queryParameter("_productId"));
        assertEquals(productId, sent[0].queryParameter("_hostProductId"));
    }
}
