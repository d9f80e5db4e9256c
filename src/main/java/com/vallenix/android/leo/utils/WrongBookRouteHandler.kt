/*
 * Routes /wrongBook URIs to the "/eagle/wrongBook" ARouter page. acceptsExtra admits only a
 * pageName of quiz or check together with a non-empty origin. handle forwards both values, passing
 * origin under the key "from".
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext
import com.vallenix.android.solarcommon.util.StringUtils

class WrongBookRouteHandler : LeoRouteHandler("/wrongBook") {
    private val pageNames = arrayListOf("quiz", "check")
    override fun acceptsExtra(uri: Uri): Boolean {
        return runCatching {
            val pageName = uri.getQueryParameter("pageName")
            val origin = uri.getQueryParameter("origin")
            // A null pageName is not in the list and is rejected; any exception also yields false.
            pageNames.contains(pageName) && StringUtils.isNotEmpty(origin)
        }.getOrDefault(false)
    }

    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        runCatching {
            val pageName = uri.getQueryParameter("pageName")
            val from = uri.getQueryParameter("origin")
            ARouter
                .getInstance()
                .build("/eagle/wrongBook")
                .withString("pageName", pageName)
                .withString("from", from)
                .navigation((routerContext as? ActivityRouterContext)?.activity)
            return true
        }
        // Reached only when navigation threw, since success returns true from inside runCatching.
        return false
    }
}
