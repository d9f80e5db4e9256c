/*
 * Base for leaf routers. A URI matches when its scheme, host and path each equal the router's own,
 * ignoring case, and a subclass's handle then acts on it.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri
import com.vallenix.android.solarcommon.util.ApeLog

/**
 * 基础的路由实现类
 */
abstract class BaseRouter(private val path: String) : HostProvider, UriRouter {

    /**
     * Unlike jump, this also consults acceptsExtra, which accepts every URI unless a subclass
     * overrides it.
     */
    override fun canHandle(uri: Uri): Boolean {
        return matchesSchemeHostAndPath(uri) && acceptsExtra(uri)
    }

    /**
     * Returns false without calling handle when the scheme, host or path differ. Otherwise it
     * returns whatever handle returns and logs only on success.
     */
    override fun jump(context: RouterContext, uri: Uri): Boolean {
        var handled = false
        if (matchesSchemeHostAndPath(uri) && handle(context, uri)) {
            handled = true
            ApeLog.debug("IRouter", this.javaClass.canonicalName + " jump")
        }
        return handled
    }

    private fun matchesSchemeHostAndPath(uri: Uri): Boolean = matchesScheme(uri) && matchesHost(uri) && matchesPath(uri)

    private fun matchesScheme(uri: Uri): Boolean = scheme.equals(uri.scheme, ignoreCase = true)

    private fun matchesHost(uri: Uri): Boolean = host.equals(uri.host, ignoreCase = true)

    /**
     * Exact path match, ignoring case. Subclasses may override this to loosen the match.
     */
    protected open fun matchesPath(uri: Uri): Boolean = path.equals(uri.path, ignoreCase = true)

    protected abstract fun handle(context: RouterContext, uri: Uri): Boolean

    protected open fun acceptsExtra(uri: Uri): Boolean = true

    /**
     * Defaults to dev. SchemeRewriteRouter wrappers rewrite to this scheme when they wrap a
     * BaseRouter directly.
     */
    override val scheme: String
        get() = "dev"
}
