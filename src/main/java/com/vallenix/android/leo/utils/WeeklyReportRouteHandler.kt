/*
 * Handles /weeklyReport by sharing the title and url query values, after marking the weekly report
 * as seen.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.vallenix.android.dot.DotGraph
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.solar.common.util.ShareUtils
import com.vallenix.android.solar.common.util.router.RouterContext

class WeeklyReportRouteHandler : LeoRouteHandler("/weeklyReport") {
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        try {
            val title = uri.getQueryParameter("title")
            val shareUrl = uri.getQueryParameter("url")
            // Navigation and status bar are hidden unless the URI sets these flags to false.
            val hideNavigation = uri.getBooleanQueryParameter("hideNavigation", true)
            val hideStatusBar = uri.getBooleanQueryParameter("hideStatusBar", true)
            // The local report time takes the server's value and the dot refreshes before sharing,
            // so both happen even if sharing then throws and false is returned.
            PrefStore.getInstance().setWeeklyReportLocalTime(PrefStore.getInstance().weeklyReportServerTime)
            DotGraph.findByKey("leo-me_page_weekly_report_dot")?.refresh();
            ShareUtils.share(routerContext, title, shareUrl, hideNavigation, hideStatusBar)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
