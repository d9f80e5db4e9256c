/*
 * Logs each HTTP exchange through java.util.logging under the given tag, with detail set by Level.
 * NONE passes requests straight through, BASIC logs the request and status lines, HEADERS adds
 * headers, and BODY adds text-like bodies. intercept logs the request, times chain.proceed and
 * then logs the response. When a body is logged, the response is rebuilt with a new body because
 * reading consumes the original. IOExceptions from that read are wrapped in logResponse and
 * unwrapped in intercept, so callers see the original exception.
 */
package com.vallenix.android.leo.network.interceptor;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

/**
 * Logs requests and responses according to the configured {@link Level}.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * Volatile, so a setLevel call from another thread is seen by later intercept calls.
     */
    private volatile Level level = Level.NONE;
    /**
     * 是否打印错误日志
     **/
    private boolean printErrors = false;
    /**
     * 日志的tag
     **/
    private String tag;

    private Logger logger;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
        logger = Logger.getLogger(tag);
    }

    public void log(String message) {
        logger.log(java.util.logging.Level.INFO, message);
    }

    /**
     * 配置请求/响应行和标头是否打印
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once for the NONE check; logRequest and logResponse read the field again.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        logRequest(request, chain.connection());

        // The timing covers only proceed, not any later reading of the response body.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Transport failures are logged and rethrown unchanged, and no response logging
            // follows.
            log("<-- HTTP FAILED: " + e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        try {
            return logResponse(response, tookMs);
        } catch (RuntimeException e) {
            // Undoes the wrapping done in logResponse, whose signature cannot throw IOException.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw e;
        }
    }

    private void logRequest(Request request, Connection connection) {
        log("-------------------------------request-------------------------------");
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // Without a connection, as in an application interceptor, the protocol falls back to
        // HTTP_1_1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            // The URL is percent-decoded for readability, so %20 prints as a space; a decode error
            // jumps to the catch, and the END line still follows.
            log("--> " + request.method() + ' ' + URLDecoder.decode(request.url().url().toString(), UTF8.name()) + ' ' + protocol);
            if (logHeaders) {
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    log("\t" + headers.name(i) + ": " + headers.value(i));
                }
                if (logBody && hasRequestBody) {
                    // Bodies that are not text-like, such as multipart uploads, are skipped and
                    // not read.
                    if (isPlaintext(requestBody.contentType())) {
                        logRequestBody(request);
                    } else {
                        log("\tbody: maybe [file part] , too large too print , ignored!");
                    }
                }
            }

        } catch (Exception e) {
            logException(e);
        } finally {
            log("--> END " + request.method());
        }

    }


    private Response logResponse(Response response, long tookMs) {
        log("-------------------------------response-------------------------------");
        // The rebuilt Response shares the same body object, so reading responseBody still consumes
        // the original stream.
        Response newResponse = response.newBuilder().build();
        ResponseBody responseBody = newResponse.body();

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        try {
            log("<-- " + newResponse.code() + ' ' + newResponse.message() + ' '
                    + URLDecoder.decode(newResponse.request().url().url().toString(), UTF8.name()) + " (" + tookMs + "ms）");

            if (logHeaders) {
                log(" ");
                Headers headers = newResponse.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    log("\t" + headers.name(i) + ": " + headers.value(i));
                }
                log(" ");
                // HEAD requests and responses with no-content statuses report no body and are
                // never read.
                if (logBody && HttpHeaders.hasBody(newResponse)) {
                    if (isPlaintext(responseBody.contentType())) {
                        // string() reads the whole body into memory and consumes it, so the
                        // returned response must carry a new body built from that string.
                        String body = responseBody.string();
                        log("\tbody:" + body);
                        ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), body);
                        return response.newBuilder().body(newResponseBody).build();
                    } else {
                        log("\tbody: maybe [file part] , too large too print , ignored!");
                    }
                }
                log(" ");
            }
            // Reached for BASIC and HEADERS, and for bodies that were not logged; the response
            // goes back with its body unread.
            return response;
        } catch (Exception e) {
            logException(e);
            // Wrapped because logResponse declares no IOException; intercept unwraps it.
            if (e instanceof IOException) {
                throw new RuntimeException(e);
            }
            return response;
        } finally {
            log("<-- END HTTP");
        }
    }

    /**
     * Example: "application/json; charset=utf-8" and "text/plain" pass, while
     * "multipart/form-data", "image/png" and null fail.
     */
    static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }

    //文本格式body打印
    private void logRequestBody(Request request) {
        try {
            // The body is written into an in-memory Buffer, decoded with its declared charset or
            // UTF-8, then URL-decoded, so a=x%2By prints as a=x+y.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = copy.body().contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            log("\tbody:" + URLDecoder.decode(buffer.readString(charset), UTF8.name()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logException(Throwable t) {
        // Exceptions caught while logging print a stack trace only when printErrors is true, and
        // it starts false.
        if (printErrors) {
            t.printStackTrace();
        }
    }
}
