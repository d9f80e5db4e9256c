package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks for the signed-in user's info.
 */
class GetUserInfoBean : JsBridgeBean()
