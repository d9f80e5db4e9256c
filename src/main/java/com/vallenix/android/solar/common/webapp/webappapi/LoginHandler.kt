/*
 * Makes sure the user is logged in before replying. If isVip is already true, it replies at once.
 * Otherwise it calls onActivityAttached with the activity and installs a callback on the WebApp
 * that replies with no code on login or 801 on logout.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webapp.WebAppApiLoginCallback
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.LoginBean

internal class LoginHandler(private val webApp: WebApp) : JsBridgeCallback<LoginBean> {

    override fun onBeanReady(bean: LoginBean?) {
        bean ?: return
        if (GlobalConfig.userInfoProvider!!.isVip()) {
            bean.trigger(webApp, null)
        } else {
            GlobalConfig.userInfoProvider!!.onActivityAttached(webApp.activity)
            // Assigning the field replaces any earlier callback, so only the latest pending login
            // request can get a reply.
            webApp.webAppApiLoginCallback =
                    object : WebAppApiLoginCallback {
                        override fun onLogin() {
                            bean.trigger(webApp, null)
                        }

                        override fun onLogout() {
                            bean.trigger(webApp, 801)
                        }
                    }
        }
    }
}
