/*
 * Listener with a single no-argument hook, onScrollToTop.
 */
package com.vallenix.android.solar.webapp

interface WebAppApiScrollToTopCallback {
    fun onScrollToTop()
}
