/*
 * Stops each request before any connection is attempted when DeviceConfig reports no network, by
 * throwing NetworkNotAvailableException. HttpFrogInterceptor logs that exception with error code
 * -1 when it sits ahead of this interceptor.
 */
package com.vallenix.android.leo.network.interceptor

import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class NetworkAvailabilityInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val config = DeviceConfig.getInstance()
        if (!config.isNetworkAvailable) {
            throw NetworkNotAvailableException()
        }
        return chain.proceed(chain.request())
    }

}
