/*
 * Base for route handlers in this package; it fixes the host to "eagle", and each subclass
 * supplies the path.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.solar.common.util.router.BaseRouter

abstract class LeoRouteHandler(path: String) : BaseRouter(path) {
    override val host: String get() {
        return "eagle"
    }

}
