/*
 * Login guard around another router. Logged-in users pass straight through; canHandle ignores
 * login state entirely.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri
import com.vallenix.android.solar.common.base.GlobalConfig

/**
 * 登陆路由，如果用户未登陆，跳转到登陆页面，跳转成功后将路由缓存到[PendingJumpHolder]
 * 如果用户已经登陆，则走装饰的router；
 */
class LoginRouter(realRouter: UriRouter) : RouterWrapper(realRouter) {

    override fun canHandle(uri: Uri) = realRouter.canHandle(uri)

    /**
     * When logged out, jumps through JumpUtils to the value of pageHandler.getTitle(). Only if
     * that jump succeeds is the original URI stored in PendingJumpHolder for replay after login.
     */
    override fun jump(context: RouterContext, uri: Uri): Boolean {
        val handled = if (GlobalConfig.isLogin()) {
            realRouter.jump(context, uri)
        } else {
            JumpUtils.jump(context, GlobalConfig.pageHandler!!.getTitle()).apply {
                if (this) PendingJumpHolder.setPendingUrl(uri.toString())
            }
        }
        return handled
    }

    override val scheme: String
        get() = realRouter.scheme
}
