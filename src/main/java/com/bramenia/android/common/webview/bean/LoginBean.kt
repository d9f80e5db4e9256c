package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to make sure the user is signed in.
 */
class LoginBean : JsBridgeBean()
