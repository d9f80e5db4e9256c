package com.vallenix.android.solar.common.util.router

import android.net.Uri
import com.vallenix.android.solar.common.util.ShareUtils

class OpenWebViewRouter : BaseRouter("/openWebView") {
    /**
     * Both flags default to false when absent. The jump counts as handled even when url is
     * missing.
     */
    override fun handle(context: RouterContext, uri: Uri): Boolean {
        ShareUtils.share(
            context,
            uri.getQueryParameter("title"),
            uri.getQueryParameter("url"),
            uri.getBooleanQueryParameter("hideNavigation", false),
            uri.getBooleanQueryParameter("hideStatusBar", false)
        )
        return true
    }

    override val host: String
        get() = "hostAny"
}
