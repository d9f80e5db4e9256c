package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.UrlUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.OpenWebViewBean

internal class OpenWebViewHandler(private val webApp: WebApp) : JsBridgeCallback<OpenWebViewBean> {

    override fun onBeanReady(bean: OpenWebViewBean?) {
        bean ?: return
        // url and title are URL-encoded so their own & and = don't split the route's query; e.g.
        // a?b=1&c=2 stays one url value. immerseStatusBar fills the hideStatusBar slot.
        var url = String.format(
                "native://openWebView?url=%s&title=%s&hideNavigation=%s&hideStatusBar=%s",
                UrlUtils.encode(bean.url),
                UrlUtils.encode(bean.title),
                bean.hideNavigation,
                bean.immerseStatusBar
        )
        JumpUtils.jump(webApp.activity, url)
        bean.trigger(webApp, null)
    }
}
