package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to open links (schemas); close closes the page afterwards.
 */
class OpenSchemaBean : JsBridgeBean() {
    val schemas: Array<String> = arrayOf()
    val close: Boolean = false
}
