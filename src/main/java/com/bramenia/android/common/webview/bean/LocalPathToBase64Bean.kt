package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to read a local image and answer with it as Base64.
 */
class LocalPathToBase64Bean : JsBridgeBean() {
    val localPath: String = ""
}
