/*
 * Adapts an Activity to RouterContext, so routers start intents through that Activity's
 * startActivityForResult with the given request code.
 */
package com.vallenix.android.solar.common.util.router

import android.app.Activity
import android.content.Intent

class ActivityRouterContext(val activity: Activity) : RouterContext {
    override fun startForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
