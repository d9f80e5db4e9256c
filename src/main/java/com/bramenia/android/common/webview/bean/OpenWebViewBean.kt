package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to open a URL in a new web page.
 */
class OpenWebViewBean : JsBridgeBean() {
    val url: String? = null
    val title: String? = null
    val hideNavigation: Boolean = false
    val immerseStatusBar: Boolean = false
}
