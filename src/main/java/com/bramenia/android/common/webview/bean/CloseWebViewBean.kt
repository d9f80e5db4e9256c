package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to close the web page.
 */
class CloseWebViewBean : JsBridgeBean()
