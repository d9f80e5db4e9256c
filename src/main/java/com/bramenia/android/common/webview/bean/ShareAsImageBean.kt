package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to share an image (by URL or local path), offering the given platforms.
 */
class ShareAsImageBean : JsBridgeBean() {
    val imageUrl: String = ""
    val imagePath: String = ""
    val platform: List<SharePlatform>? = null
}
