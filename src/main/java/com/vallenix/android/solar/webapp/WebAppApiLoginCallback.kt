/*
 * Listener with two no-argument hooks, one for login, one for logout.
 */
package com.vallenix.android.solar.webapp

interface WebAppApiLoginCallback {
    fun onLogin()
    fun onLogout()
}
