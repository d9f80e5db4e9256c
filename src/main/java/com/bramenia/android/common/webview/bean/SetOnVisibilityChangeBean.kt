package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks to be told when the page is shown or hidden.
 */
class SetOnVisibilityChangeBean : JsBridgeBean()
