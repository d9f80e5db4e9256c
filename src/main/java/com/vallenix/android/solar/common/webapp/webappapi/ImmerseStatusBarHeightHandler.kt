/*
 * Gives the page the status bar height in dp so it can lay out under an immersive bar.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.os.Build
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.ToastUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.GetImmerseStatusBarHeightBean

internal class ImmerseStatusBarHeightHandler(private val webApp: WebApp) :
JsBridgeCallback<GetImmerseStatusBarHeightBean> {

    override fun onBeanReady(bean: GetImmerseStatusBarHeightBean?) {
        bean ?: return
        // On API 21 and above, the host activity's status bar height is converted from px to dp
        // and returned. Below that, the reply is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bean.trigger(webApp, null, ToastUtils.pxToDp(ScreenUtils.getStatusBarHeight(webApp.activity)))
        } else {
            bean.trigger(webApp, null, 0)
        }
    }
}
