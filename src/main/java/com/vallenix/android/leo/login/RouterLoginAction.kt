/*
 * On login success, replays the pending jump through a router context when given an Activity. The
 * pending URL is cleared in every case, so a later login does not replay it.
 */
package com.vallenix.android.leo.login

import android.app.Activity
import android.content.Context
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.PendingJumpHolder

class RouterLoginAction : LoginSuccessAction {
    override fun doOnSuccess(context: Context?) {
        val activity = context as? Activity
        if (activity != null) {
            val ctx = ActivityRouterContext(activity)

            PendingJumpHolder.jumpPending(ctx)
        }

        PendingJumpHolder.clearPendingUrl()
    }
}
