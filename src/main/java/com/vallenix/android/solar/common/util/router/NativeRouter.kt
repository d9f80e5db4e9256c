/*
 * Binds SchemeRewriteRouter to the fixed scheme "native" around the given router.
 */
package com.vallenix.android.solar.common.util.router

/**
 * Native协议的路由
 */
class NativeRouter(realRouter: UriRouter) :
    SchemeRewriteRouter(realRouter) {

    /**
     * A getter, so each read returns the same literal.
     */
    override val scheme: String
        get() = "native"
}
