package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks for a capture of the page; rect is left, top, right, bottom as fractions of the page, absent for the whole page.
 */
class CaptureBean : JsBridgeBean() {
    val rect: FloatArray? = null
}
