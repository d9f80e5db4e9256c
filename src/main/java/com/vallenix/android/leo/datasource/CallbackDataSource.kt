/*
 * Singleton in-memory cache of arbitrary objects, served under the "callback" host.
 */
package com.vallenix.android.leo.datasource

import com.vallenix.android.solar.common.util.MemoryUriCache

object CallbackDataSource : MemoryUriCache<Any>() {
    override fun host(): String = "callback"
}
