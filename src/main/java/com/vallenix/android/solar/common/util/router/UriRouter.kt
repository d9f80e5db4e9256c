/*
 * Contract shared by every router: canHandle tests a URI, jump performs it and reports success,
 * and scheme names the protocol.
 */
package com.vallenix.android.solar.common.util.router

import android.net.Uri

/**
 * 跳转路由
 */
interface UriRouter {

    /**
     * 可处理返回true
     */
    fun canHandle(uri: Uri): Boolean

    /**
     * 跳转处理，就是接管跳转事件
     */
    fun jump(context: RouterContext, uri: Uri): Boolean

    val scheme: String
}
