package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to upload the image at localPath.
 */
class UploadImageBean : JsBridgeBean() {
    val localPath: String = ""
    val isShowProgressTips: Boolean = false
}
