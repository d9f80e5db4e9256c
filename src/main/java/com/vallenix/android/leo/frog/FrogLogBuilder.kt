/*
 * Wraps one frog logger in a fluent builder. newInstance creates the logger, and each addExtra
 * call attaches a key-value pair to it. logUrl then records the url, and with immediately set it
 * also flushes FrogManager at once, so extras must be added before logUrl.
 */
package com.vallenix.android.leo.frog

import com.vallenix.android.solar.common.frog.FrogLoggers
import com.vallenix.android.solar.common.frog.FrogManager
import com.vallenix.android.solar.common.frog.IFrogLogger

class FrogLogBuilder private constructor() {
    private val frogLogger: IFrogLogger

    init {
        frogLogger = FrogLoggers.createLogger("")
    }

    companion object {
        @JvmStatic
        fun newInstance(): FrogLogBuilder {
            return FrogLogBuilder()
        }
    }

    fun addExtra(key: String, value: Any?): FrogLogBuilder {
        frogLogger.extra(key, value)
        return this
    }

    /**
     * For Java callers, JvmOverloads adds a one-argument logUrl where immediately is false.
     */
    @JvmOverloads
    fun logUrl(url: String, immediately: Boolean = false) {
        frogLogger.log(url)
        if (immediately) {
            FrogManager.flush()
        }
    }
}
