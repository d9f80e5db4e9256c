/*
 * Declares what an app-level delegate must provide: its application, name, mode and logger, a
 * per-activity intercept check, setup and release steps, and hooks for configuring the layout and
 * handling intents.
 */
package com.vallenix.android.solar.common.base

import android.app.Application
import android.content.Intent
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.broadcast.BroadcastManager

interface AppDelegate {

    val application: Application

    val name: String

    val mode: Mode

    val frogLogger: IFrogLogger

    fun shouldIntercept(activity: BaseActivity): Boolean

    fun onInit()

    fun onRelease()

    fun configureLayout(activity: BaseActivity, broadcastManager: BroadcastManager): BroadcastManager

    fun handleIntent(activity: BaseActivity, intent: Intent)

}
