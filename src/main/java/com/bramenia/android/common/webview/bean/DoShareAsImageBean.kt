package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to share an image (by URL or local path) to one platform.
 */
class DoShareAsImageBean : JsBridgeBean() {
    val type: SharePlatform? = null
    val text: String? = null
    val imageUrl: String = ""
    val imagePath: String = ""
}
