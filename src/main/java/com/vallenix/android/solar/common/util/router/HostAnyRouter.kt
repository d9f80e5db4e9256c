/*
 * DefaultHostRouter that rewrites every URI host to hostAny, the host that OpenWebViewRouter
 * matches.
 */
package com.vallenix.android.solar.common.util.router

/**
 * 所有域名都路由到另一个host
 */
class HostAnyRouter(
    realRouter: UriRouter
) : DefaultHostRouter(realRouter) {

    override val host: String
        get() = "hostAny"
}
