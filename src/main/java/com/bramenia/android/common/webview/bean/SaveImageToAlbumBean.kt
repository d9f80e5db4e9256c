package com.bramenia.android.common.webview.bean

import com.bramenia.android.common.webview.base.JsBridgeBean

/**
 * Asks the app to save an image (local path first, else URL) to the album.
 */
class SaveImageToAlbumBean : JsBridgeBean() {
    val imagePath: String = ""
    val imageUrl: String = ""
}
