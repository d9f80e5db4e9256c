/*
 * Wrapper that translates its own scheme into the wrapped router's scheme. URIs with other schemes
 * pass through unchanged.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri

abstract class SchemeRewriteRouter(
    realRouter: UriRouter
) : RouterWrapper(realRouter) {

    final override fun canHandle(uri: Uri) = realRouter.canHandle(rewriteScheme(uri))

    final override fun jump(context: RouterContext, uri: Uri) = realRouter.jump(context, rewriteScheme(uri))

    private fun rewriteScheme(uri: Uri): Uri {
        return if (scheme.equals(uri.scheme, true)) {
            Uri.parse(uri.toString().replaceFirst(scheme, realRouter.scheme))
        } else uri
    }

    abstract override val scheme: String
}
