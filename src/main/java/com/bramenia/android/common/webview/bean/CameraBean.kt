package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to take a photo with the camera.
 */
class CameraBean : JsBridgeBean()
