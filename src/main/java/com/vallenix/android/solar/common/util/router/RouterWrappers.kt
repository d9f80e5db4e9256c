package com.vallenix.android.solar.common.util.router

/**
 * 包装Native跳转协议，即在外面套一层[NativeRouter]
 */
fun UriRouter.wrapNative(): UriRouter = NativeRouter(this)

/**
 * 包装App的跳转协议，即在外面套一层[AppSchemeRouter]
 */
fun UriRouter.wrapScheme(): UriRouter = AppSchemeRouter(this)

/**
 * 登陆保护, 有些跳转需要登陆后才能页面才能跳转.
 */
fun UriRouter.wrapLogin(): UriRouter = LoginRouter(this)

/**
 * 所有域名都路由到另一个host, 这里域名指的是 scheme://host/path?params 中的host
 */
fun UriRouter.wrapHostAny(): UriRouter = HostAnyRouter(this)

/**
 * 兼容默认的Host信息，如果Uri没有Path, 则进行转换，检查scheme://host/ 根据host类型进行回调
 */
@Deprecated("")
fun UriRouter.wrapIgnoreHost(): UriRouter = IgnoreHostRouter(this)
