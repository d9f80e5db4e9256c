package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks for the platforms the app can share to.
 */
class GetShareListBean : JsBridgeBean()
