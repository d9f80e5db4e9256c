/*
 * OkHttp interceptor that logs each request as frog logger events: a start event, then success,
 * HTTP failure, timeout or I/O failure. intercept adds device headers to hybrid requests and logs
 * the start event before proceeding. It then logs the outcome and rethrows any IOException, so
 * logging only observes. logRequest builds a URL key and an argument string from the query and any
 * readable body, then sends both with the other extras under "/debug/eagle/<event>". The
 * httpDnsEnabled field is written per request and read later by logRequest.
 */
package com.vallenix.android.leo.network.interceptor

import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.logic.OralCheckTracker
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.exception.HttpStatusException
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.StringUtils

import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

import org.apache.commons.lang3.StringEscapeUtils

/**
 * 网络请求日志埋点
 */

class HttpFrogInterceptor : Interceptor {
    private val logTag = "HttpFrogInterceptor"
    /**
     * Set at the start of each intercept call and attached to every event of that call; as an
     * instance field it is shared by all calls going through this interceptor.
     */
    private var httpDnsEnabled = false

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Hybrid requests get the device headers, and on success their response is handed to
        // OralCheckTracker.markResponse.
        val isHybrid = OralCheckTracker.isHybridRequest(request)
        if (isHybrid) {
            request = addDeviceHeaders(request)
        }
        // Any exception while reading the host leaves the flag false instead of failing the
        // request.
        httpDnsEnabled = try {
            val host = request.url().host()
            isHttpDnsHost(host)
        } catch (e: Exception) {
            ApeLog.error(this, e)
            false
        }
        // Logged before proceeding, so each request yields one start event plus at most one
        // outcome event.
        logRequestStart(request)
        try {
            val response = chain.proceed(request)
            if (isHybrid && response.isSuccessful) {
                OralCheckTracker.markResponse(response)
            }
            if (response.isSuccessful) {
                logRequestSucceed(request)
            } else {
                logRequestFailed(
                    request,
                    response.code(),
                    response.message()
                )
            }
            return response
        } catch (e: IOException) {
            if (e is SocketTimeoutException) {
                // The duration sent is the constant 12000, not a measured elapsed time.
                logRequestTimeout(request, 12000L)
            } else {
                // Error codes: 0 for a plain IOException, -1 when no network is available, the
                // HTTP status for HttpStatusException.
                var errorCode = 0
                if (e is NetworkNotAvailableException) {
                    errorCode = -1
                } else if (e is HttpStatusException) {
                    errorCode = e.getStatusCode()
                }
                logRequestFailed(
                    request,
                    errorCode,
                    ("msg:service unavailable;errorCode:" + errorCode + ";exceptionMsg:"
                            + e.javaClass.getName() + ":" + e.message)
                        .replace(" ", "|")
                        .replace("\n", "|")
                        .replace("\r", "")
                )
            }
            // Rethrown after logging, so callers see the same failure as without this interceptor.
            throw e
        }
    }

    /**
     * header() replaces any existing value of the same name; OralCheckTracker.markSearchQuery is
     * called only after the new request is built.
     */
    private fun addDeviceHeaders(request: Request): Request {
        val requestBuilder = request.newBuilder()
            .header("X-XYKS-REQ-TIMESTAMP", TimeUtils.getServerTime().toString())
        val deviceConfig = DeviceConfig.getInstance()
        val newRequest = requestBuilder
            .header("X-XYKS-REQ-NETWORK-ENV", deviceConfig.getNetworkEnv())
            .build()
        OralCheckTracker.markSearchQuery()
        return newRequest
    }

    private fun logRequestStart(request: Request) {
        logRequest(request, RequestLogKeys.leoRequestName)
    }

    private fun logRequestSucceed(request: Request) {
        logRequest(request, RequestLogKeys.requestSucceedName)
    }

    private fun logRequestFailed(request: Request, errorCode: Int, message: String) {
        logRequest(request, RequestLogKeys.requestFailedName, errorCode, message)
    }

    private fun logRequestTimeout(request: Request, duration: Long) {
        logRequest(request, RequestLogKeys.requestTimeoutName, duration = duration)
    }

    /**
     * Every extra is attached even when null; the path is "/debug/eagle/" plus the event name,
     * e.g. "/debug/eagle/requestFailed". Catching Throwable means a logging failure, such as a
     * missing app delegate, is reported to LeoRuntime and ApeLog and never breaks the request.
     */
    private fun logRequest(
        request: Request,
        eventName: String,
        errorCode: Int? = null,
        message: String? = null,
        duration: Long? = null
    ) {
        try {
            val requestUrl = buildRequestUrl(request)
            val requestArgument = buildRequestArgument(request)

            getFrogLogger()
                .extra(RequestLogKeys.requestUrlKey, requestUrl)
                .extra(RequestLogKeys.requestArgumentKey, requestArgument)
                .extra(RequestLogKeys.errorCodeKey, errorCode)
                .extra(RequestLogKeys.messageKey, message)
                .extra(RequestLogKeys.durationKey, duration)
                .extra(RequestLogKeys.httpDnsEnableKey, httpDnsEnabled)
                .log("/debug/eagle/$eventName")
        } catch (t: Throwable) {
            LeoRuntime.getInstance().reportError(t, logTag)
            ApeLog.error(this, t)
        }
    }

    private fun buildRequestUrl(request: Request): String {
        val requestTag = request.url().uri().toString()
        val requestUrl = requestTag.replace("?", "")
        return requestUrl + "::" + request.method()
    }

    /**
     * Joins the raw query and an unescaped "body=" entry with "&", e.g. query "a=1" with a JSON
     * body {"k":"v"} gives a={"k":"v"}-style output "a=1&body={"k":"v"}"; the result is empty when
     * neither is present.
     */
    private fun buildRequestArgument(request: Request): String {
        val paramList: MutableList<String> = ArrayList()
        // url query
        val query = request.url().query()
        if (StringUtils.isNotEmpty(query)) {
            paramList.add(query!!)
        }
        // post body
        val body = request.body()
        // Only text-like bodies are read, so binary or multipart uploads are never decoded into
        // the log.
        if (isTextBody(body?.contentType())) {
            val bodyText = readRequestBody(request)
            if (StringUtils.isNotEmpty(bodyText)) {
                paramList.add("body=" + StringEscapeUtils.unescapeJson(bodyText))
            }
        }
        return paramList.joinToString("&")
    }

    private fun isTextBody(type: MediaType?): Boolean {
        if (type == null) {
            return false
        }

        // text/*
        if (type.type() != null && type.type() == "text") {
            return true
        }

        // application/x-www-form-urlencoded
        // */json,xml,html
        val subType = type.subtype()
        if (subType != null) {
            val st = subType.lowercase(Locale.getDefault())
            if (st.contains("x-www-form-urlencoded")
                || st.contains("json")
                || st.contains("xml")
                || st.contains("html")
            ) {
                return true
            }
        }

        return false
    }

    private fun readRequestBody(request: Request): String? {
        val charset = Charset.forName("UTF-8")
        try {
            // Writes the body into an in-memory Buffer and decodes it with the content type's
            // charset, falling back to UTF-8; any exception yields null, so the body entry is
            // skipped.
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()?.writeTo(buffer)
            val charsetReal = copy.body()?.contentType()?.charset(charset)
            return buffer.readString(charsetReal ?: charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getFrogLogger(): IFrogLogger {
        // The !! throws when no app delegate is set; logRequest catches that.
        return GlobalConfig.appDelegate!!.frogLogger
    }

    private fun isHttpDnsHost(host: String): Boolean {
        return false
    }
}
