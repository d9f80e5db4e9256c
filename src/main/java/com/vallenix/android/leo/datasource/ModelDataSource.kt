/*
 * Singleton in-memory cache of Model objects, served under the "model" host.
 */
package com.vallenix.android.leo.datasource

import com.vallenix.android.solar.common.util.MemoryUriCache

object ModelDataSource : MemoryUriCache<Model>() {
    override fun host(): String = "model"
}
