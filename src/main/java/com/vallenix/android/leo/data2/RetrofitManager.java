/*
 * Central factory for Retrofit clients and service proxies. Every client starts from
 * newClientBuilder, which sets 12-second timeouts and a cookie jar backed by the shared
 * HttpCookieStore. Each client then gets token and network-availability network interceptors, a
 * common-parameter interceptor on all but the Apolo client, an application-level interceptor, and
 * logging in debug builds only. Most getters build a Retrofit once per tag or base URL and keep it
 * in a concurrent map, so later calls only create proxies. getOdaAccountService and
 * getLeoApiService instead build a fresh client on each call. The clients differ mainly in
 * converter chain: Gson with empty-body handling, protobuf or scalars.
 */
package com.vallenix.android.leo.data2;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.network.api.ApoloService;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.network.api.SolarApiService;
import com.vallenix.android.leo.network.converter.EmptySafeConverterFactory;
import com.vallenix.android.leo.network.interceptor.CommonParamsInterceptor;
import com.vallenix.android.leo.network.interceptor.HttpFrogInterceptor;
import com.vallenix.android.leo.network.interceptor.HttpLoggingInterceptor;
import com.vallenix.android.leo.network.interceptor.NetworkAvailabilityInterceptor;
import com.vallenix.android.leo.network.interceptor.TokenInterceptor;
import com.vallenix.android.solarcommon.network.http.HttpCookieStore;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    private static volatile RetrofitManager instance;
    /**
     * Cache of built Retrofit instances, keyed by a fixed tag such as "solar" or "protobuf", or by
     * "general" plus a base URL. ConcurrentHashMap lets the unlocked first lookup run safely
     * beside a put from another thread.
     */
    private Map<String, Retrofit> retrofitMap = new ConcurrentHashMap<>();

    /**
     * Creates the singleton lazily with double-checked locking. The volatile field makes the
     * constructed object visible to threads that skip the lock.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private RetrofitManager() {
    }

    /**
     * The key is "general" plus the account service base URL, which is the same key
     * createGeneralService builds for any service with that BASE_URL, so both share one Retrofit.
     */
    public Retrofit getGeneralRetrofit() {
        final String baseUrl = OdaAccountService.BASE_URL;
        final String baseUrlPrefix = "general";
        String baseUrlKey = baseUrlPrefix + baseUrl;
        if (retrofitMap.get(baseUrlKey) == null) {
            // Locks the interned literal "general", which is the same object in both general
            // methods, so their first builds run one at a time.
            synchronized (baseUrlPrefix) {
                if (retrofitMap.get(baseUrlKey) == null) {
                    registerRetrofit(baseUrlKey, baseUrl);
                }
            }
        }
        return retrofitMap.get(baseUrlKey);
    }

    /**
     * Reads the service's public static BASE_URL by reflection and caches one Retrofit per
     * distinct URL. Services with the same URL share a client and its converters.
     */
    public <T> T createGeneralService(Class<T> service) {
        final String baseUrl = getBaseUrl(service);
        final String baseUrlPrefix = "general";
        String baseUrlKey = baseUrlPrefix + baseUrl;
        if (retrofitMap.get(baseUrlKey) == null) {
            synchronized (baseUrlPrefix) {
                if (retrofitMap.get(baseUrlKey) == null) {
                    registerRetrofit(baseUrlKey, baseUrl);
                }
            }
        }
        return retrofitMap.get(baseUrlKey).create(service);
    }

    /**
     * Uses the bare tag "solar" rather than a URL-based key, so it cannot collide with the
     * "general" entries even if the URLs match.
     */
    public SolarApiService getSolarService() {
        final String baseUrlTag = "solar";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    registerRetrofit(baseUrlTag, SolarApiService.BASE_URL);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(SolarApiService.class);
    }

    /**
     * Public so other client builders can reuse it. BASIC-level logging is added as a network
     * interceptor only in debug builds.
     */
    public static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        if (EnvironmentConfig.getInstance().isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("eagle-retrofit");
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addNetworkInterceptor(loggingInterceptor);
        }
    }

    /**
     * The tag is fixed, so the base URL comes from whichever service is passed first, and every
     * later service shares that client and URL.
     */
    public <T> T createProtobufService(Class<T> service) {
        final String baseUrlTag = "protobuf";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    OkHttpClient.Builder builder = newClientBuilder();
                    builder.addNetworkInterceptor(new TokenInterceptor())
                            .addNetworkInterceptor(new CommonParamsInterceptor())
                            .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                            .addInterceptor(new HttpFrogInterceptor());
                    addLoggingInterceptor(builder);
                    // EmptySafeConverterFactory is registered first, so Retrofit offers each type
                    // to it before the protobuf converter.
                    final Retrofit retrofit = new Retrofit.Builder()
                            .client(builder.build())
                            .addConverterFactory(EmptySafeConverterFactory.create())
                            .addConverterFactory(ProtoConverterFactory.create())
                            .baseUrl(getBaseUrl(service))
                            .build();
                    retrofitMap.put(baseUrlTag, retrofit);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(service);
    }

    /**
     * The scalars converter maps bodies to String and primitive types. The base URL is always the
     * Leo API one, whatever service is passed in.
     */
    public <T> T createScalarsService(Class<T> service) {
        final String baseUrlTag = "scalars";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    OkHttpClient.Builder builder = newClientBuilder();
                    builder.addNetworkInterceptor(new TokenInterceptor())
                            .addNetworkInterceptor(new CommonParamsInterceptor())
                            .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                            .addInterceptor(new HttpFrogInterceptor());
                    addLoggingInterceptor(builder);
                    final Retrofit retrofit = new Retrofit.Builder()
                            .client(builder.build())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .baseUrl(LeoApiService.BASE_URL)
                            .build();
                    retrofitMap.put(baseUrlTag, retrofit);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(service);
    }

    /**
     * Cached under one tag, so the first service's BASE_URL fixes the URL for all later services.
     * The empty-body factory comes before a default, non-lenient Gson converter.
     */
    public <T> T createExternalService(Class<T> service) {
        final String baseUrlTag = "external";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    OkHttpClient.Builder builder = newClientBuilder();
                    builder.addNetworkInterceptor(new TokenInterceptor())
                            .addNetworkInterceptor(new CommonParamsInterceptor())
                            .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                            .addInterceptor(new HttpFrogInterceptor());
                    addLoggingInterceptor(builder);
                    final Retrofit retrofit = new Retrofit.Builder()
                            .client(builder.build())
                            .addConverterFactory(new EmptyBodyConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(getBaseUrl(service))
                            .build();
                    retrofitMap.put(baseUrlTag, retrofit);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(service);
    }

    /**
     * Unlike the other clients, this one adds no common-parameter interceptor and decodes
     * responses with protobuf only.
     */
    public ApoloService getApoloService() {
        final String baseUrlTag = "cdn_apolo";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    OkHttpClient.Builder builder = newClientBuilder();
                    builder.addNetworkInterceptor(new TokenInterceptor())
                            .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                            .addInterceptor(new HttpFrogInterceptor());
                    addLoggingInterceptor(builder);
                    final Retrofit retrofit = new Retrofit.Builder()
                            .client(builder.build())
                            .addConverterFactory(ProtoConverterFactory.create())
                            .baseUrl(ApoloService.BASE_URL)
                            .build();
                    retrofitMap.put(baseUrlTag, retrofit);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(ApoloService.class);
    }


    public <T> T createGzipEncryptService(Class<T> service) {
        final String baseUrlTag = "gzip_encrypt";
        if (retrofitMap.get(baseUrlTag) == null) {
            synchronized (baseUrlTag) {
                if (retrofitMap.get(baseUrlTag) == null) {
                    OkHttpClient.Builder builder = newClientBuilder();
                    builder.addNetworkInterceptor(new TokenInterceptor())
                            .addNetworkInterceptor(new CommonParamsInterceptor())
                            .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                            .addInterceptor(new HttpFrogInterceptor());
                    addLoggingInterceptor(builder);
                    // Lenient Gson accepts JSON the default parser rejects, such as unquoted names
                    // or single-quoted strings.
                    Gson gson = new GsonBuilder().setLenient().create();
                    // Converter order is EmptySafe, then EmptyBody, then lenient Gson. Retrofit
                    // asks each factory in turn, and EmptyBody delegates to the factory after it,
                    // which is Gson.
                    final Retrofit retrofit = new Retrofit.Builder()
                            .client(builder.build())
                            .addConverterFactory(EmptySafeConverterFactory.create())
                            .addConverterFactory(new EmptyBodyConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .baseUrl(getBaseUrl(service))
                            .build();
                    retrofitMap.put(baseUrlTag, retrofit);
                }
            }
        }
        return retrofitMap.get(baseUrlTag).create(service);
    }

    private <T> String getBaseUrl(Class<T> service) {
        try {
            // Field.get ignores its argument for a static field. If BASE_URL is missing or not
            // public, the error is logged and an empty string is returned, which
            // Retrofit.Builder.baseUrl then rejects with an IllegalArgumentException.
            return (String) service.getField("BASE_URL").get(service);
        } catch (Exception e) {
            ApeLog.error(RetrofitManager.class, e);
        }
        return "";
    }

    /**
     * Builds a new client and Retrofit on every call, so callers that want reuse must keep the
     * returned service.
     */
    public OdaAccountService getOdaAccountService() {
        OkHttpClient.Builder builder = newClientBuilder();
        builder.addNetworkInterceptor(new TokenInterceptor())
                .addNetworkInterceptor(new CommonParamsInterceptor())
                .addNetworkInterceptor(new Interceptor() {
                    // 把 404 当作 200 交给上层处理
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Only the status code changes; the headers and the 404 body are kept.
                        // Retrofit then hands that body to the converters as a success instead of
                        // exposing it as an error body.
                        if (response.code() == 404) {
                            response = response.newBuilder().code(200).build();
                        }
                        return response;
                    }
                })
                .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                .addInterceptor(new HttpFrogInterceptor());

        addLoggingInterceptor(builder);
        final Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(OdaAccountService.BASE_URL)
                .build();
        return retrofit.create(OdaAccountService.class);
    }

    /**
     * Restricts the client to HTTP/1.1, so it never negotiates HTTP/2. Like getOdaAccountService,
     * it is rebuilt on every call.
     */
    public LeoApiService getLeoApiService() {
        OkHttpClient.Builder builder = newClientBuilder();
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addNetworkInterceptor(new TokenInterceptor())
                .addNetworkInterceptor(new CommonParamsInterceptor())
                .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                .addInterceptor(new HttpFrogInterceptor());

        addLoggingInterceptor(builder);
        Gson gson = new GsonBuilder().setLenient().create();
        final Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(LeoApiService.BASE_URL)
                .build();
        return retrofit.create(LeoApiService.class);
    }

    /**
     * Callers already re-check the map under their lock; this early return also stops a direct
     * call from replacing a cached Retrofit.
     */
    private void registerRetrofit(String baseUrlKey, String baseUrl) {
        if (retrofitMap.get(baseUrlKey) != null) {
            return;
        }
        OkHttpClient.Builder builder = newClientBuilder();
        builder.addNetworkInterceptor(new TokenInterceptor())
                .addNetworkInterceptor(new CommonParamsInterceptor())
                .addNetworkInterceptor(new NetworkAvailabilityInterceptor())
                .addInterceptor(new HttpFrogInterceptor());

        addLoggingInterceptor(builder);
        Gson gson = new GsonBuilder().setLenient().create();
        final Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build();
        retrofitMap.put(baseUrlKey, retrofit);
    }

    public static OkHttpClient.Builder newClientBuilder() {
        // Starts from a new OkHttpClient each time, so clients built from separate calls do not
        // share a connection pool or dispatcher.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(12L, TimeUnit.SECONDS)
                .readTimeout(12L, TimeUnit.SECONDS)
                .writeTimeout(12L, TimeUnit.SECONDS);
        final CookieJar cookies = new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Skips null or empty lists, and stores each cookie under the response URI so
                // loadForRequest can match it by URI later.
                if (cookies != null && cookies.size() > 0) {
                    for (Cookie cookie : cookies) {
                        HttpCookieStore.getInstance().add(url.uri(), cookie);
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Whatever the store returns for the request URI is sent, and OkHttp turns those
                // cookies into the Cookie header.
                return HttpCookieStore.getInstance().get(url.uri());
            }
        };
        builder.cookieJar(cookies);
        return builder;
    }
}
