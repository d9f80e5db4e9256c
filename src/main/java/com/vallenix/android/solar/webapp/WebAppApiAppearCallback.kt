/*
 * Listener with one no-argument hook, onAppear.
 */
package com.vallenix.android.solar.webapp

interface WebAppApiAppearCallback {
    fun onAppear()
}
