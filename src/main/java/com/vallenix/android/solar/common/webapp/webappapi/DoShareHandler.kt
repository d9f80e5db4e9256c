package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.ToastUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.DoShareBean

internal class DoShareHandler(private val webApp: WebApp) : JsBridgeCallback<DoShareBean> {

    override fun onBeanReady(bean: DoShareBean?) {
        if (CommonWebAppApi3.sharePlatformInfos.isEmpty()) {
            CommonWebAppApi3.getSharePlatforms()
        }
        bean?.let {
            // 判断当前平台是否在列表中
            if (CommonWebAppApi3.sharePlatformInfos.containsKey(it.type)) {
                if (null != it.shareInfoJson) {
                    webApp.webAppShareDelegate?.setShareImage(bean.shareInfoJson.toString())
                } else {
                    webApp.webAppShareDelegate?.setShareUrl(bean.shareInfoUrl)
                }
                // 设置分享回调
                webApp.webAppShareDelegate?.setShareCallBack(null, null, null, bean)
                // 设置平台信息
                val type = it.type!!
                val firstText = CommonWebAppApi3.sharePlatformInfos[type]?.firstText!!
                val secondText = CommonWebAppApi3.sharePlatformInfos[type]?.secondText!!
                webApp.webAppShareDelegate?.setShareInfo(type.name, firstText, secondText)
            } else {
                ToastUtils.showToast(CommonWebAppApi3.getPlatformName(it.type))
                bean.trigger(webApp, 2200)
            }
        }
    }
}
