/*
 * Handles the fake-camera route by opening the fake-camera page and always reports the route as
 * handled.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

class FakeCameraRouteHandler : LeoRouteHandler("/fakeCamera") {
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        // Navigates from the activity when the context has one, and otherwise uses ARouter's
        // context-less navigation.
        if (routerContext is ActivityRouterContext) {
            ARouter.getInstance()
                .build("/eagle/fakeCamera")
                .navigation(routerContext.activity)
        } else {
            ARouter.getInstance()
                .build("/eagle/fakeCamera")
                .navigation()
        }
        return true
    }
}
