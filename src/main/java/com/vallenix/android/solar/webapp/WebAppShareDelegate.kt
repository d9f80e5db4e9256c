/*
 * Share settings: a callback setup whose page, URLs and bean default to empty or null, setters for
 * title, content, URL and image, and a dialog call.
 */
package com.vallenix.android.solar.webapp

import com.bramenia.android.common.webview.base.JsBridgeBean

interface WebAppShareDelegate {

    fun setShareCallBack(shareFrogPage: String? = "", successUrl: String? = "", failureUrl: String? = "", shareBean: JsBridgeBean? = null)
    fun showShareDialog()

    fun setShareInfo(title: String?, content: String?, url: String?)

    fun setShareUrl(shareUrl:String?)
    fun setShareImage(shareImage:String?)
}
