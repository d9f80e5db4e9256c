/*
 * Wraps another Retrofit response converter so that a body declaring zero length becomes null
 * instead of reaching that converter.
 */
package com.vallenix.android.leo.network.converter

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * content-length = 0 时返回 null，
 * 否则交给下一个 converter 转换
 */
internal class EmptyBodyConverter(private val converter: Converter<ResponseBody, Any>?) : Converter<ResponseBody, Any?> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        return convertBody(value)
    }

    @Throws(IOException::class)
    fun convertBody(body: ResponseBody): Any? {
        // contentLength() is -1 when the length is unknown, so only an explicit zero takes this
        // branch; such bodies still go to the next converter.
        if (body.contentLength() == 0L) {
            return null
        }

        // 读出内容后重新包装 body
        val byteArray = body.bytes()
        val newBody = ResponseBody.create(body.contentType(), byteArray)
        // With no next converter, every non-empty body also converts to null.
        return converter?.convert(newBody)
    }
}
