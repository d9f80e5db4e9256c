package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to show a toast.
 */
class ToastBean : JsBridgeBean() {
    val message: String? = null
}
