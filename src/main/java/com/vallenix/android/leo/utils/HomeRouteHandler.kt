/*
 * Routes "/home" links to a home tab. acceptsExtra accepts a link only when its pageName names one
 * of the three tab pages. When noPopToRoot is set and a live HomeActivity already shows that tab,
 * handle finishes the routing activity. Otherwise it opens "/eagle/home" with the page name. Any
 * thrown error makes either method return false.
 */
package com.vallenix.android.leo.utils

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.ActivityStack
import com.vallenix.android.leo.activity.HomeActivity
import com.vallenix.android.leo.activity.RouterActivity
import com.vallenix.android.leo.constant.HomeTabPage
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

class HomeRouteHandler: LeoRouteHandler("/home") {

    private val tabPages = arrayListOf(HomeTabPage.Exercise, HomeTabPage.Check, HomeTabPage.Me)

    override fun acceptsExtra(uri: Uri): Boolean {
        // getQueryParameter throws on opaque URIs, and the catch turns that into a refusal.
        return try {
            val pageName = uri.getQueryParameter("pageName")
            tabPages.any { it.pageName == pageName }
        } catch (e: Throwable) {
            false
        }
    }

    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        return try {
            val noPopToRoot = uri.getBooleanQueryParameter("noPopToRoot", false)
            val pageName = uri.getQueryParameter("pageName")
            val homeActivity  = ActivityStack.findActivity(HomeActivity::class.java)
            if (noPopToRoot && homeActivity != null) {
                // The tab is already showing, so nothing is opened and only a RouterActivity that
                // carried the link is closed.
                if (homeActivity.indicatorViewPager.currentTabName == pageName) {
                    if (routerContext is ActivityRouterContext && routerContext.activity is RouterActivity) {
                        routerContext.activity.finish()
                    }
                } else {
                    // CLEAR_TOP with NEW_TASK brings the existing home screen forward, drops the
                    // screens above it and passes the tab to show.
                    ARouter.getInstance().build("/eagle/home")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withString("pageName", pageName)
                        .navigation()
                }
            } else {
                ARouter.getInstance().build("/eagle/home")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("pageName", pageName)
                    .navigation()
            }
            true
        } catch (e: Throwable) {
            false
        }
    }
}
