/*
 * Handles the URIs that JumpUtils.isSchemaWeb accepts by passing them, with a title, to
 * ShareUtils.share.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri
import com.vallenix.android.solar.common.util.ShareUtils
import com.vallenix.android.solar.common.util.UrlParamUtils

class WebRouter : UriRouter {
    override fun canHandle(uri: Uri) = JumpUtils.isSchemaWeb(uri.scheme)

    /**
     * Rechecks canHandle, so a direct call with a non-web URI returns false. The nativeTitle
     * parameter becomes the title and is removed from the URL before common params are added; a
     * missing nativeTitle gives a null title.
     */
    override fun jump(context: RouterContext, uri: Uri): Boolean {
        if (canHandle(uri)) {
            val title = uri.getQueryParameter("nativeTitle")
            ShareUtils.share(
                context,
                title,
                UrlParamUtils.addCommonParams(UrlParamUtils.removeParams(uri, "nativeTitle")).toString()
            )
            return true
        }
        return false
    }

    override val scheme: String
        get() = "http"
}
