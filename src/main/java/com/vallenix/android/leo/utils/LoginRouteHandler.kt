/*
 * Handles "/login" links by showing the login screen from the routing activity. RouterLoginAction
 * runs on login and DefaultLoginNavigator on close.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.vallenix.android.leo.login.DefaultLoginNavigator
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.login.RouterLoginAction
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

class LoginRouteHandler: LeoRouteHandler("/login") {
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        if (routerContext is ActivityRouterContext) {
            LoginManager.newBuilder(routerContext.activity)
                .setLoginListener(RouterLoginAction())
                .setCloseListener(DefaultLoginNavigator())
                .show()
        }
        // Reports the link as handled even when the context has no activity and nothing was shown.
        return true
    }
}
