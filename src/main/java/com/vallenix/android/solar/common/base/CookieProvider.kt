/*
 * Hands out the current list of OkHttp cookies on request.
 */
package com.vallenix.android.solar.common.base

import okhttp3.Cookie

interface CookieProvider {
    fun getCookies(): List<Cookie>
}
