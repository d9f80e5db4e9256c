package com.bramenia.android.common.webview.bean

/**
 * The payment channel a page pays through.
 */
enum class PaymentType {
    ALIPAY,
    WEIXIN
}
