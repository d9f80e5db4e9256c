package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean
import com.google.gson.JsonObject

/**
 * Asks the app to share to one platform, from share info given as JSON or by URL.
 */
class DoShareBean : JsBridgeBean() {
    val type: SharePlatform? = null
    val shareInfoJson: JsonObject? = null
    val shareInfoUrl: String? = null
}
