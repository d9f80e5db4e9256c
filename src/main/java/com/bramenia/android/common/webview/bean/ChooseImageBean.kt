package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to let the user choose up to count images.
 */
class ChooseImageBean : JsBridgeBean() {
    val count: Int = 0
}
