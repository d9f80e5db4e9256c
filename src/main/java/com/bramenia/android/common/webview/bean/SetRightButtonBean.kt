package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Sets the title bar's right button.
 */
class SetRightButtonBean : JsBridgeBean() {
    val hidden: Boolean = false
    val text: String? = null
    val image: String? = null
}
