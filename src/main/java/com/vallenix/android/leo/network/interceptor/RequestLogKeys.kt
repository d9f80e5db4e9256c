/*
 * Names used by HttpFrogInterceptor: the event names become the last segment of the
 * "/debug/eagle/<event>" log path, and the property keys name each event's extras.
 */
package com.vallenix.android.leo.network.interceptor

object RequestLogKeys {
    // 事件
    val leoRequestName = "leoRequest"
    val requestSucceedName = "requestSucceed"
    val requestFailedName = "requestFailed"
    val requestTimeoutName = "requestTimeout"

    // 属性
    val requestUrlKey = "requestUrl"
    val requestArgumentKey = "requestArgument"
    val errorCodeKey = "errorCode"
    val messageKey = "message"
    val durationKey = "duration"
    val httpDnsEnableKey = "httpDnsEnable"
}
