/*
 * Declares the URL schemes it handles and receives their data as JSON.
 */
package com.vallenix.android.solar.common.base

import org.json.JSONObject

interface UrlHandler {
    fun getSchemes(): List<String>
    fun handleData(data: JSONObject)
}
