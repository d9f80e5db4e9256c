/*
 * Declares a logger contract built on a Limiter with a flush step; the header and entry hooks do
 * nothing unless overridden.
 */
package com.vallenix.android.solar.common.base

import com.zensazo.android.common.frog.core.data.Entry
import com.zensazo.android.common.frog.core.data.Header
import com.zensazo.android.common.frog.core.store.Limiter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

interface FrogLoggable {

    fun getLogger(): Limiter

    /**
     * The default returns a new empty map on every call, so entries put into it are not kept.
     */
    fun getExtras(): ConcurrentMap<String, Any> = ConcurrentHashMap()

    fun flush()

    fun logHeader(header: Header) {}

    fun logEntry(entry: Entry) {}

}
