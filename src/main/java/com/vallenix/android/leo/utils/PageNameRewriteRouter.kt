/*
 * Wraps another UriRouter and makes sure each URI carries a pageName query parameter before it is
 * passed on. When pageName is absent or blank, it is derived from pageIndex through HomeTabPage.
 * Every call delegates to the wrapped router.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.vallenix.android.leo.constant.HomeTabPage
import com.vallenix.android.solar.common.util.router.RouterContext
import com.vallenix.android.solar.common.util.router.UriRouter

class PageNameRewriteRouter(private val realRouter: UriRouter) : UriRouter {
    /**
     * Any exception from rewriting or delegating makes canHandle return false. A missing or
     * non-numeric pageIndex is one such case, since parseInt throws. jump has no such guard.
     */
    override fun canHandle(uri: Uri) = runCatching { realRouter.canHandle(rewritePageName(uri)) }.getOrElse { false }

    override fun jump(routerContext: RouterContext, uri: Uri): Boolean =
        realRouter.jump(routerContext, rewritePageName(uri))

    override val scheme: String
        get() = realRouter.scheme

    private fun rewritePageName(uri: Uri): Uri {
        val pageName = uri.getQueryParameter("pageName")
        if (!pageName.isNullOrBlank()) {
            // 已经存在 pageName 参数，无需改写
            return uri
        }

        val pageIndex = Integer.parseInt(uri.getQueryParameter("pageIndex"))
        val homeTabPage = HomeTabPage.values().find { it.pageIndex == pageIndex }
        // If no HomeTabPage matches the index, the appended pageName is null.
        return uri.buildUpon()
            .appendQueryParameter("pageName", homeTabPage?.pageName)
            .build()
    }
}
