/*
 * Handles the book-cover feedback route by opening the feedback page, passing it a serialized
 * FeedbackData that marks the entry as coming from a router URL. The URI itself is not read, and
 * the handler always reports the route as handled.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.data.FeedbackData
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

/**
 * 从书籍封面反馈入口跳转反馈页
 */
class BookCoverFeedbackRouteHandler : LeoRouteHandler("/feedback/bookcover") {
    /**
     * When the router context has no activity, the safe cast yields null and navigation runs
     * without one.
     */
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        val jsonData = FeedbackData()
            .apply {
                fromType = FeedbackData.FROM_ROUTER_URL
            }.writeJson()
        ARouter.getInstance()
            .build("/eagle/queryResult/feedback")
            .withString("content", jsonData)
            .navigation((routerContext as? ActivityRouterContext)?.activity)
        return true
    }
}
