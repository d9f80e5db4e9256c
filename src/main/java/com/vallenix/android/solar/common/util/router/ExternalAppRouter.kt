/*
 * Fallback router that opens a URI in another installed app through an ACTION_VIEW intent.
 * canHandle rejects the in-app schemes dev and native and the jumpHelper tag, then asks
 * PackageManager whether any activity resolves the URI.
 */
package com.vallenix.android.solar.common.util.router

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.util.UrlParamUtils

/**
 * 打开其他第三方程序
 */
class ExternalAppRouter : UriRouter {
    override fun canHandle(uri: Uri) =
        !"dev".equals(uri.scheme, ignoreCase = true)
            && !"native".equals(uri.scheme, ignoreCase = true)
            && !GlobalConfig.jumpHelper.getTag().equals(uri.scheme, ignoreCase = true)
            && hasHandlerActivity(uri)

    /**
     * Always reports success. Common params are added here but not for the resolvability check. A
     * negative request code means no result is delivered, as with startActivity.
     */
    override fun jump(context: RouterContext, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = UrlParamUtils.addCommonParams(uri)
        context.startForResult(intent, -1)
        return true
    }

    private fun hasHandlerActivity(uri: Uri): Boolean {
        val testIntent = Intent(Intent.ACTION_VIEW)
        testIntent.data = uri
        // Requires GlobalConfig.appDelegate to be set, otherwise the !! throws.
        val pm: PackageManager = GlobalConfig.appDelegate!!.application.packageManager
        return pm.queryIntentActivities(testIntent, 0).size > 0
    }

    override val scheme: String
        get() = ""
}
