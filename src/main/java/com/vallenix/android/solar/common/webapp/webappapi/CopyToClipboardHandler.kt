/*
 * Copies the bean's text to the system clipboard as plain text with no label, using the
 * application from GlobalConfig's appDelegate, then replies to the page with no code.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.CopyToClipboardBean

internal class CopyToClipboardHandler(private val webApp: WebApp) :
JsBridgeCallback<CopyToClipboardBean> {

    override fun onBeanReady(bean: CopyToClipboardBean?) {
        bean ?: return
        // Any throwable, such as a missing appDelegate or a failing clipboard call, becomes reply
        // code 2800 instead of escaping.
        try {
            val clipboard = GlobalConfig.appDelegate!!.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(null, bean.text)
            clipboard.setPrimaryClip(clip)
            bean.trigger(webApp, null)
        } catch (t: Throwable) {
            bean.trigger(webApp, 2800)
        }
    }
}
