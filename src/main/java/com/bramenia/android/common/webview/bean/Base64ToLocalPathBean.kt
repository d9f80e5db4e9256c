package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to store a Base64 image and answer with the local file path.
 */
class Base64ToLocalPathBean : JsBridgeBean() {
    val data: String = ""
}
