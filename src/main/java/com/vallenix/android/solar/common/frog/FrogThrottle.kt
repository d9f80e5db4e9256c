/*
 * Lets a report through at most once a minute, unless either count has reached count (getCount
 * returns 100); each allowed call restarts the one-minute wait.
 */
package com.vallenix.android.solar.common.frog

import com.zensazo.android.common.frog.core.store.Limiter

// 过滤频繁上报问题，数量未达上限时1分钟只上报1次
open class FrogThrottle : Limiter {

    private var lastReportTime = 0L

    override fun isAllowed(firstCount: Int, secondCount: Int): Boolean {
        return if (secondCount >= count || firstCount >= count || System.currentTimeMillis() - lastReportTime > 1 * 60 * 1000) {
            lastReportTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }

    override fun getCount(): Int {
        return 100
    }
}
