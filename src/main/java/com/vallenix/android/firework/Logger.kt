/*
 * Sink for named analytics events with key-value parameters.
 */
package com.vallenix.android.firework

interface Logger {
  fun logEvent(eventName: String, vararg params: Pair<String, Any?>)
}
