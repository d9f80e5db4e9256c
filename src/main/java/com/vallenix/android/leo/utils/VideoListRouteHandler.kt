/*
 * Handles the /videoList route by opening the "/eagle/videoList" ARouter page with a grade and
 * origin taken from the URI. Any exception is caught, and handle returns false.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.activity.VideoListActivity
import com.vallenix.android.solar.common.util.router.ActivityRouterContext
import com.vallenix.android.solar.common.util.router.RouterContext

class VideoListRouteHandler : LeoRouteHandler("/videoList") {
    /**
     * Read once per handler from VideoListActivity.grades; if that list is empty, first() throws
     * and handle returns false.
     */
    private val gradeIds = VideoListActivity.grades.map { it.gradeId }
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        runCatching {
            val grade = matchesSchemeHostAndPath(uri)
            // A missing origin stays null, because getQueryParameter returns null without
            // throwing; "" is used only on an exception.
            val origin = runCatching { uri.getQueryParameter("origin") }.getOrDefault("")
            ARouter
                .getInstance()
                .build("/eagle/videoList")
                .withInt("grade", grade)
                .withString("origin", origin)
                .navigation((routerContext as? ActivityRouterContext)?.activity)
            return true
        }
        return false
    }

    // Grade from the uri, or the first known grade if it is missing or unknown
    private fun matchesSchemeHostAndPath(uri: Uri): Int {
        val default = gradeIds.first()
        return runCatching {
            // A missing or non-numeric grade throws and falls back to the default, as does an
            // unknown value: with grades [1, 2], grade=9 gives 1.
            uri.getQueryParameter("grade").toInt().takeIf { it in gradeIds } ?: default
        }.getOrDefault(default)
    }

}
