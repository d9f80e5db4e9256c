package com.vallenix.android.dot.event

import com.vallenix.android.solar.common.frog.FrogLoggers
import com.vallenix.android.solarcommon.util.ApeLog

/**
 * A dot event that is logged as a Frog event under its name; a failure to log is reported, never
 * thrown to the tap that caused it.
 */
class LeoAbtestDotWithErrorEvent private constructor(private val name: String) {

    fun log() {
        try {
            FrogLoggers.createLogger().logEvent(name)
        } catch (e: Throwable) {
            ApeLog.error(this, e)
        }
    }

    companion object {
        @JvmStatic
        fun create(name: String): LeoAbtestDotWithErrorEvent {
            return LeoAbtestDotWithErrorEvent(name)
        }
    }
}
