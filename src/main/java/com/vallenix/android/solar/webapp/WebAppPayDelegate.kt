/*
 * Two payment entry points, each taking a data string plus an optional extra and an optional
 * bridge bean.
 */
package com.vallenix.android.solar.webapp

import com.bramenia.android.common.webview.base.JsBridgeBean

interface WebAppPayDelegate {

    fun payByWechat(data: String, extra: String?="", bean: JsBridgeBean? = null)

    fun payByAlipay(data: String, extra: String?="", bean: JsBridgeBean? = null)
}
