/*
 * Abstraction over whatever starts an Intent, so routers need no direct Activity;
 * ActivityRouterContext is one implementation.
 */
package com.vallenix.android.solar.common.util.router

import android.content.Intent

/**
 * 路由的上下文 [Intent] 从哪个页面开始启动
 */
interface RouterContext {
    fun startForResult(intent: Intent, requestCode: Int)
}
