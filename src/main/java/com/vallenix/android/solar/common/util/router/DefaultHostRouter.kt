/*
 * Wrapper that swaps the host of an incoming URI for its own host before passing the URI to the
 * wrapped router, and reuses the wrapped router's scheme.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri

/**
 * 替换默认的host
 */
abstract class DefaultHostRouter(realRouter: UriRouter) : RouterWrapper(realRouter), HostProvider {

    override fun canHandle(uri: Uri): Boolean = this.realRouter.canHandle(withDefaultHost(uri))

    override fun jump(context: RouterContext, uri: Uri): Boolean = this.realRouter.jump(context, withDefaultHost(uri))

    override val scheme: String
        get() = realRouter.scheme

    private fun withDefaultHost(uri: Uri): Uri {
        val host = uri.host
        val path = uri.path
        if (host.isNullOrBlank() || path.isNullOrBlank()) {
            return uri
        }
        return Uri.parse(uri.toString().replaceFirst(host, this.host))
    }
}
