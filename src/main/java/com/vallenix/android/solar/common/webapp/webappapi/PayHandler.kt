/*
 * Routes a payment by type. Alipay and WeChat pass the payment's string form, with the bean as
 * callback, to the WebApp's pay delegate. Any other type, or a missing delegate, does nothing and
 * sends no reply.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.PayBean
import com.bramenia.android.common.webview.bean.PaymentType

internal class PayHandler(private val webApp: WebApp) : JsBridgeCallback<PayBean> {

    override fun onBeanReady(bean: PayBean?) {
        bean ?: return
        when(bean.type) {
           PaymentType.ALIPAY -> webApp.webAppPayDelegate?.payByAlipay(bean.payment.toString() ,null, bean)
           PaymentType.WEIXIN -> webApp.webAppPayDelegate?.payByWechat(bean.payment.toString(),null, bean)
           else -> {}
        }
    }
}
