/*
 * Keeps one OralEvaluateQuery per token in a concurrent map; put cancels any query already held
 * for that token, then stores and starts a new one and returns what its query call reports.
 */
package com.vallenix.android.leo.logic

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

object BitmapCache : BaseLogic()  {
    private val cache = ConcurrentHashMap<String, OralEvaluateQuery>()

    fun put(token: String, bm: Bitmap?) : Boolean {
        // Going through remove, not just overwriting the entry, makes sure the replaced query is
        // also cancelled.
        remove(token)

        val q = OralEvaluateQuery(bm)
        cache[token] = q
        return q.query()
    }

    fun get(token: String?) : OralEvaluateQuery? {
        if (token != null) {
            return cache[token]
        }
        return null
    }

    fun remove(token: String?) {
        if (token != null) {
            val query = cache.remove(token)
            query?.cancelQuery()
        }
    }

    override fun toString(): String {
        return super.toString() + "\n" +
                " map size : ${cache.size} info ${Integer.toHexString(cache.hashCode())}: $cache"
    }

}
