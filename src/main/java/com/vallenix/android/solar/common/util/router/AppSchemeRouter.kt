/*
 * Rewrites URIs whose scheme equals the jumpHelper tag from GlobalConfig into the wrapped router's
 * scheme, then delegates.
 */
package com.vallenix.android.solar.common.util.router

import com.vallenix.android.solar.common.base.GlobalConfig

/**
 * app 外链路由
 */
class AppSchemeRouter(realRouter: UriRouter) : SchemeRewriteRouter(realRouter) {

    override val scheme: String
        get() = GlobalConfig.jumpHelper.getTag()
}
