package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to preview images, starting at index active.
 */
class PreviewImageBean : JsBridgeBean() {
    val active: Int = 0
    val needDownload: Boolean = false
    val needShare: Boolean = false
    val urls: Array<String> = arrayOf()
}
