/*
 * Receives a callback carrying the WebApp that an event concerns.
 */
package com.vallenix.android.solar.common.base

import com.vallenix.android.solar.webapp.WebApp

interface WebAppListener {

    fun onEvent(webApp: WebApp)
}
