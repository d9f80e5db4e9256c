package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Tells the app the page's script has loaded.
 */
class JsLoadCompleteBean : JsBridgeBean()
