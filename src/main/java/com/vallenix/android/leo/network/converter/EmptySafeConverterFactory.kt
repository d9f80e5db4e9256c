/*
 * Retrofit factory that wraps whichever response converter comes after it in an
 * EmptyBodyConverter, for every response type it is asked about.
 */
package com.vallenix.android.leo.network.converter

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 将下一个 converter 包装为可处理空 body 的 converter
 */
class EmptySafeConverterFactory : Converter.Factory() {
    companion object {
        @JvmStatic
        fun create(): EmptySafeConverterFactory {
            return EmptySafeConverterFactory()
        }
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        // nextResponseBodyConverter skips this factory and takes the next registered one, so this
        // factory must be added before the real converter factory; a null Retrofit leaves the
        // wrapper with no converter.
        val nextResponseBodyConverter = retrofit?.nextResponseBodyConverter<Any>(this, type, annotations)
        return EmptyBodyConverter(nextResponseBodyConverter)
    }
}
