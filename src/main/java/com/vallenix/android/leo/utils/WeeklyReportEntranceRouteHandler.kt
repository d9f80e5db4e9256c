/*
 * Handles /weeklyReportEntrance by sharing the post-detail URL from ServerConfig under the
 * weekly-report title. When the _kf query value is present, it is added to the URL as keyFrom.
 */
package com.vallenix.android.leo.utils

import android.net.Uri
import com.vallenix.android.solar.common.util.ShareUtils
import com.vallenix.android.solar.common.util.UrlParamUtils
import com.vallenix.android.solar.common.util.router.RouterContext
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.leo.constant.ServerConfig
import com.odaclass.mathcheck.R

class WeeklyReportEntranceRouteHandler : LeoRouteHandler("/weeklyReportEntrance") {
    override fun handle(routerContext: RouterContext, uri: Uri): Boolean {
        runCatching {
            val keyFrom = uri.getQueryParameter("_kf")
            var shareCallBack = ServerConfig.getPostDetailUrl()
            // A missing or blank _kf leaves the URL unchanged.
            if (!keyFrom.isNullOrBlank()) {
                shareCallBack = UrlParamUtils.addUrlParam(shareCallBack, "keyFrom", keyFrom)
            }
            ShareUtils.share(
                routerContext,
                ResourceUtils.getString(R.string.learn_week_report),
                shareCallBack,
                false
            )
            return true
        }
        // Reached only when building or sharing threw, since the success path returns from inside
        // runCatching.
        return false
    }
}
