/*
 * Holds objects in memory under generated URIs, so they can travel where only a Uri fits. Each
 * subclass picks the host, and every access to the shared map is synchronized.
 */
package com.vallenix.android.solar.common.util

import android.net.Uri

import java.util.HashMap
import java.util.UUID

/**
 * 内存缓存，将复杂对象转为Uri使用
 */
abstract class MemoryUriCache<T : Any> {

    private val cache: MutableMap<Uri, T> = HashMap()

    @Synchronized
    fun put(value: T?): Uri? {
        if (value == null) {
            return null
        }
        // A random UUID per put means the same object put twice gets two distinct URIs and two
        // entries; entries stay until remove is called.
        val key = UUID.randomUUID().toString()
        val uri = Uri.parse("${scheme()}://${host()}/${key}")
        cache[uri] = value
        return uri
    }

    @Synchronized
    fun get(uri: Uri?): T? {
        return cache[uri]
    }

    @Synchronized
    fun remove(uri: Uri?) {
        if (uri == null) {
            return
        }
        cache.remove(uri)
    }

    abstract fun host(): String

    fun scheme(): String {
        return "memcache"
    }
}
