/*
 * Supplies an app name and is notified when a WebApp opens or closes.
 */
package com.vallenix.android.solar.common.base

import com.vallenix.android.solar.webapp.WebApp

interface WebAppHandler {
    fun getAppName(): String

    fun onOpen(webApp: WebApp)

    fun onClose(webApp: WebApp)
}
