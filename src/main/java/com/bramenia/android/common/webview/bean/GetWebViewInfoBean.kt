package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks for the web view's info (its version).
 */
class GetWebViewInfoBean : JsBridgeBean()
