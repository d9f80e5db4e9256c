/*
 * Handles navigation home after login by clearing any pending jump URL held in PendingJumpHolder.
 */
package com.vallenix.android.leo.login

import android.content.Context
import com.vallenix.android.solar.common.util.router.PendingJumpHolder

class DefaultLoginNavigator : LoginNavigator {
    override fun navigateHome(context: Context?) {
        PendingJumpHolder.clearPendingUrl()
    }
}
