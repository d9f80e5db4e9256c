/*
 * Deprecated wrapper: for URIs with no path, it inserts the wrapped router's host so that the old
 * host becomes the path, then delegates.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri

/**
 * 兼容默认的Host信息，如果Uri没有Path, 则进行转换，检查scheme://host/ 根据host类型进行回调
 */
@Deprecated("")
class IgnoreHostRouter(realRouter: UriRouter) : RouterWrapper(realRouter) {

    override fun canHandle(uri: Uri) = realRouter.canHandle(withRealRouterHost(uri))

    override fun jump(context: RouterContext, uri: Uri) = realRouter.jump(context, withRealRouterHost(uri))

    override val scheme: String
        get() = realRouter.scheme

    private fun withRealRouterHost(uri: Uri): Uri {
        val host = (realRouter as? HostProvider)?.host
        return if (host.isNullOrBlank() || !uri.path.isNullOrBlank()) {
            uri
        } else {
            Uri.parse(uri.toString().replaceFirst("://", "://$host/"))
        }
    }
}
