package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Sets the page title.
 */
class SetTitleBean : JsBridgeBean() {
    val title: String? = null
}
