/*
 * Reads the "message" string from an HTTP error's JSON body. A null exception, a blank message or
 * any parse failure yields defaultMsg.
 */
@file:JvmName("ErrorMessageParser")

package com.vallenix.android.leo.extension

import org.json.JSONObject
import retrofit2.HttpException

fun parseErrorMessage(e: HttpException?, defaultMsg: String) =
    try {
        val body = e?.response()?.errorBody()?.string()
        val msg = JSONObject(body).optString("message")
        if (msg.isNotBlank()) msg else defaultMsg
    } catch (t: Throwable) {
        defaultMsg
    }
