/*
 * Router that forwards to realRouter. Its host comes from realRouter when that router is a
 * HostProvider, and is empty otherwise.
 */
package com.vallenix.android.solar.common.util.router

/**
 * 路由代理，持有一个 [UriRouter]
 */
interface DelegatingRouter : HostProvider, UriRouter {
    val realRouter: UriRouter

    override val host: String
        get() = (realRouter as? HostProvider)?.host ?: ""
}
