/*
 * Opens the page's schemas if CommonWebViewHandlers.canJump accepts them, replies with no code,
 * and finishes the activity when close is set. Otherwise it replies with 1901.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.OpenSchemaBean

internal class OpenSchemaHandler(private val webApp: WebApp) :
JsBridgeCallback<OpenSchemaBean> {

    override fun onBeanReady(bean: OpenSchemaBean?) {
      bean ?: return
      if (CommonWebViewHandlers.canJump(bean.schemas)) {
          CommonWebViewHandlers.jump(webApp, bean.schemas)
          bean.trigger(webApp, null)
          if (bean.close) {
              webApp.activity.finish()
          }
      } else {
          bean.trigger(webApp, 1901)
      }
    }
}
