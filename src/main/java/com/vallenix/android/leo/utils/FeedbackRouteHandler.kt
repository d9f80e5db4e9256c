/*
 * Handles the feedback route by opening the feedback page with PageFrom.SETTINGS as the source.
 * This happens for every URI, whatever it contains, and the handler always reports success.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

/**
 * 处理跳转反馈页的 router
 */
class FeedbackRouteHandler : LeoRouteHandler("/feedback") {
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        ARouter.getInstance()
            .build("/eagle/feedback")
            .withSerializable("from", PageFrom.SETTINGS).navigation((routerContext as? ActivityRouterContext)?.activity)
        return true
    }
}
