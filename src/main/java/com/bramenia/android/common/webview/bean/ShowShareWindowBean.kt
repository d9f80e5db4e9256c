package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean
import com.google.gson.JsonObject

/**
 * Asks the app to show its share window for share info given as JSON or by URL.
 */
class ShowShareWindowBean : JsBridgeBean() {
    val shareInfoJson: JsonObject? = null
    val shareInfoUrl: String? = null
    val platform: List<SharePlatform>? = null
}
