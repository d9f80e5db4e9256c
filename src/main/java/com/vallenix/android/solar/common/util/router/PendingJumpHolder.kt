/*
 * Process-wide single slot holding one URL deferred by LoginRouter. A later setPendingUrl
 * overwrites an earlier one.
 */
package com.vallenix.android.solar.common.util.router

import com.vallenix.android.solarcommon.util.StringUtils

object PendingJumpHolder {
    private var pendingUrl: String? = null

    fun setPendingUrl(url: String?) {
        pendingUrl = url
    }

    /**
     * 登陆成功后可以调用该方法，自动触发登陆前的跳转
     */
    fun jumpPending(context: RouterContext) {
        // The slot is cleared before jumping, so the URL is replayed at most once, even if the
        // jump fails; LoginRouter may store it again.
        if (StringUtils.isNotEmpty(pendingUrl)) {
            val url = pendingUrl
            pendingUrl = null
            JumpUtils.jump(context, url)
        }
    }

    /**
     * 清楚缓存的Url
     */
    fun clearPendingUrl() {
        this.pendingUrl = null
    }
}
