package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean
import com.google.gson.JsonElement

/**
 * Asks the app to pay through the given payment type.
 */
class PayBean : JsBridgeBean() {
    val payment: JsonElement? = null
    val type: PaymentType? = null
}
