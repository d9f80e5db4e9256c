package com.bramenia.android.common.webview.bean

/**
 * A platform a page may share to.
 */
enum class SharePlatform {
    WEIBO
}
