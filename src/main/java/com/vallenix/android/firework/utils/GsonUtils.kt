/*
 * Builds one lazily created Gson whose only custom rule reads lists of FireworkData, and wraps
 * list conversion to and from JSON around it. On reading, the integer "type" field of each array
 * element picks the concrete class. A value of 0 becomes BannerDataVO through the context; any
 * other value yields null, which mapNotNull drops. So an array with types [0, 2, 0] gives two
 * banners. Writing uses Gson's default reflection for the given token type.
 */
package com.vallenix.android.firework.utils

import com.vallenix.android.firework.BannerDataVO
import com.vallenix.android.firework.FireworkData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtils {

    /**
     * Created on the first access to gson and reused for every later call.
     */
    private val gsonDelegate by lazy {
        GsonBuilder()
            .registerTypeAdapter(object : TypeToken<List<FireworkData<*>>>() {}.type,
                object : JsonDeserializer<List<FireworkData<*>>> {
                    override fun deserialize(
                        json: JsonElement?,
                        typeOfT: Type?,
                        context: JsonDeserializationContext?
                    ): List<FireworkData<*>>? {
                        // Only entries with type 0 are read, as banner data; all others are skipped
                        return json?.asJsonArray?.mapNotNull {
                            when (it.asJsonObject["type"].asInt) {
                                0 -> {
                                    context?.deserialize(it, BannerDataVO::class.java)
                                }
                                else -> null
                            }
                        }
                    }
                })
            .create()
    }

    private val gson: Gson
        get() = gsonDelegate

    fun <T> fromJsonList(
        json: String?,
        token: TypeToken<List<T>>
    ): List<T>? {
        // Any parse failure, including malformed JSON, yields null instead of an exception, so
        // callers must treat null as no data.
        return try {
            return gson.fromJson<List<T>>(json, token.type)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> toJsonList(
        list: List<T>?,
        token: TypeToken<List<T>>
    ): String {
        return gson.toJson(list, token.type)
    }
}
