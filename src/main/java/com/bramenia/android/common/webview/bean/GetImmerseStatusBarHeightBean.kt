package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks for the status bar height, in dp.
 */
class GetImmerseStatusBarHeightBean : JsBridgeBean()
