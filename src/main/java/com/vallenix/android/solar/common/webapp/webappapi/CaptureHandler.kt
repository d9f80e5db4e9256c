/*
 * Takes a capture request whose rect is given as fractions of the web view, checks and clamps it,
 * scales it by the factors from BitmapHelper.getWebViewSize, and asks the screenshot helper on
 * CommonWebViewApi to capture that pixel region. An invalid rect is reported to the page with code
 * 601.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.webapp.webappapi.helper.BitmapHelper
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.CaptureBean

internal class CaptureHandler(private val webApp: WebApp, private val commonWebAppApi: CommonWebViewApi) : JsBridgeCallback<CaptureBean> {

    override fun onBeanReady(bean: CaptureBean?) {
        bean ?: return
        val params = bean.rect
        // If the size factors are unavailable, the request ends without any reply.
        val scaleAndOffsetFactor = BitmapHelper.getWebViewSize(webApp.webView) ?: return
        val widthScale = scaleAndOffsetFactor[0]
        val heightScale = scaleAndOffsetFactor[1]
        val paramsForWebView = clampRect(params)
        if (paramsForWebView == null) {
            bean.trigger(webApp, 601)
            return
        }
        // scale
        val leftTopX = Math.floor((paramsForWebView[0] * widthScale).toDouble()).toInt()
        val leftTopY = Math.floor((paramsForWebView[1] * heightScale).toDouble()).toInt()
        val rightBottomX = Math.ceil((paramsForWebView[2] * widthScale).toDouble()).toInt()
        val rightBottomY = Math.ceil((paramsForWebView[3] * heightScale).toDouble()).toInt()
        // 进行截图
        commonWebAppApi.shareScreenShotBrowserHelper.captureWebView(leftTopX, leftTopY, rightBottomX, rightBottomY, bean)
    }

    /**
     * 传出来的坐标有效性检验
     *
     * @param params size = 4
     */
    private fun clampRect(params: FloatArray?): FloatArray? {
        // A null rect means the whole view, 0,0 to 1,1. Otherwise it needs exactly four values:
        // index 2 and 3 above 0, index 0 and 1 in [0,1), and 2 or 3 above 1 are cut to 1 in the
        // caller's own array; e.g. [0.5, 0.2, 1.4, 0.9] becomes [0.5, 0.2, 1, 0.9].
        var params = params ?: return floatArrayOf(0f, 0f, 1f, 1f)
        // parameters 合法性
        if (params.size != 4) return null
        // 宽高是否大于 0
        return if (params[2] <= 0 || params[3] <= 0) null else // left top 坐标是否大于 0
            if (params[0] < 0 || params[0] >= 1 || params[1] < 0 || params[1] >= 1) null else // 如果 right bottom 坐标超过 1 需要进行修正
                run {
                    if (params[2] > 1) params[2] = 1f
                    if (params[3] > 1) params[3] = 1f
                    params
                }
    }
}
