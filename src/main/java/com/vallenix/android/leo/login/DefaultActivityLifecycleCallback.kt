/*
 * Animates the login activity, sliding it in from the bottom when shown and out toward the top
 * when hidden.
 */
package com.vallenix.android.leo.login

import android.app.Activity
import com.vallenix.android.solarcommon.util.AnimUtils

class DefaultActivityLifecycleCallback : LoginActivityListener {
    override fun onShow(activity: Activity) {
        AnimUtils.enterFromBottom(activity)
    }

    override fun onHide(activity: Activity) {
        AnimUtils.exitToTop(activity)
    }
}
