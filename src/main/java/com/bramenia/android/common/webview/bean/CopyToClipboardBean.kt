package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to copy text to the clipboard.
 */
class CopyToClipboardBean : JsBridgeBean() {
    val text: String? = null
}
