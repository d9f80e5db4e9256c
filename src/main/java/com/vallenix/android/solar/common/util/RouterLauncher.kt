/*
 * Shares a page through ShareUtils, preferring a locally cached HTML copy over the given fallback
 * URL. launchRouter acts only while the pending flag is set and clears it first, so one set flag
 * leads to at most one share. RouterLaunch packages the arguments as a no-argument function to run
 * later.
 */
package com.vallenix.android.solar.common.util

import com.vallenix.android.solar.common.cache.HtmlFileCache
import com.vallenix.android.solar.common.util.router.RouterContext

object RouterLauncher {
    private var pending = false

    private fun launchRouter(
        routerContext: RouterContext,
        title: String?,
        url: String,
        defaultUrl: String?) {
        if (pending) {
            pending = false
            // Used when the url has no cached file; it may be null.
            var filesUri = defaultUrl
            if (HtmlFileCache.isCached(url)) {
                filesUri = "file:///" + HtmlFileCache.getCachePath(url)
            }
            ShareUtils.share(routerContext, title, filesUri)
        }
    }

    private class RouterLaunch(
        private val routerContext: RouterContext, private val title: String?, private val url: String, private val defaultUrl: String?
    ) : () -> Unit {

        override fun invoke() {
            launchRouter(routerContext, title, url, defaultUrl)
        }
    }
}
