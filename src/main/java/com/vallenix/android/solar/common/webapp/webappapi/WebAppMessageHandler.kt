/*
 * Carries out JS bridge requests keyed by channel number in msg.what. The work goes to the
 * WebApp's UI and share delegates, its activity, the clipboard and the event logger. Most channels
 * finish with invokeCallback. Channels 21, 22, 27, 28 and 35 never call it, and 12, 19 and 20 call
 * it only when the UI delegate returns true. The share channels (12, 13, 15, 22) set an image from
 * shareInfoJson when it is non-empty and otherwise a URL from shareInfoUrl. Unlisted codes are
 * ignored.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Message

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareDialog
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webapp.WebAppApiLoginCallback
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.BrowserUtils
import com.vallenix.android.solarcommon.util.UrlUtils

class WebAppMessageHandler(private val webApp: WebApp,
                           private val webAppApi: CommonWebAppApi, private val frogPage: String) : Handler() {
    private val frogLogger: IFrogLogger

    init {
        // Read once at construction, so GlobalConfig.appDelegate must already be set or the !!
        // throws.
        this.frogLogger = GlobalConfig.appDelegate!!.frogLogger
    }

    /**
     * Hands the Bundle's url string to webApp.callback. This is how a channel reports completion
     * to the page.
     */
    private fun invokeCallback(msg: Message) {
        val url = msg.data.getString("url")
        webApp.callback(url)
    }

    // msg.what 为 JS 接口的频道号
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            10 -> invokeCallback(msg)
            // 设置标题
            11 -> {
                val title = msg.data.getString("title")
                webApp.webAppUiDelegate?.setTitle(title)
                invokeCallback(msg)
            }
            12 -> {
                // The share button shows only when it is not hidden and at least one share target
                // exists. For example, hidden=false with zero targets gives false.
                val shareButtonVisibility = !msg.data.getBoolean("hidden") && ShareDialog.queryShareTargets().size > 0
                val shareCallback = msg.data.getString("shareCallback")
                val shareInfoUrl = msg.data.getString("shareInfoUrl")
                val shareInfoJson = msg.data.getString("shareInfoJson")
                // A null UI delegate, or a false result, skips all the share setup and the
                // callback.
                if (webApp.webAppUiDelegate?.setNavigationVisible(shareButtonVisibility) == true) {
                    //  构造分享信息
                    if (StringUtils.isNotEmpty(shareInfoJson)) {
                        webApp.webAppShareDelegate?.setShareImage(shareInfoJson)
                    } else {
                        webApp.webAppShareDelegate?.setShareUrl(shareInfoUrl)
                    }
                    webApp.webAppShareDelegate?.setShareCallBack(shareCallback, "", "")
                    invokeCallback(msg)
                }
            }
            13 -> {
                val shareInfoUrl = msg.data.getString("shareInfoUrl")
                val shareInfoJson = msg.data.getString("shareInfoJson")
                if (StringUtils.isNotEmpty(shareInfoJson)) {
                    webApp.webAppShareDelegate?.setShareImage(shareInfoJson)
                } else {
                    webApp.webAppShareDelegate?.setShareUrl(shareInfoUrl)
                }
                // 构造分享信息
                webApp.webAppShareDelegate?.setShareCallBack("", "", "")
                // 平台类型
                val type = msg.data.getString("type")
                // 第三方应用包名
                val pkgName = msg.data.getString("pkgName")
                // 第三方应用的相应操作类名
                val activityName = msg.data.getString("activityName")
                // When the share delegate is non-null, the Bundle must hold type, pkgName and
                // activityName, or the !! throws before setShareInfo runs. A null delegate skips
                // evaluating them.
                webApp.webAppShareDelegate?.setShareInfo(type!!, pkgName!!, activityName!!)
                invokeCallback(msg)
            }
            14 -> {
                val messageForToast = msg.data.getString("message")
                // An empty or missing message skips the toast, but the page is still called back.
                if (StringUtils.isNotEmpty(messageForToast)) {
                    ToastUtils.showToast(messageForToast)
                }
                invokeCallback(msg)
            }
            15 -> {
                val shareInfoUrl = msg.data.getString("shareInfoUrl")
                val shareInfoJson = msg.data.getString("shareInfoJson")
                if (StringUtils.isNotEmpty(shareInfoJson)) {
                    webApp.webAppShareDelegate?.setShareImage(shareInfoJson)
                } else {
                    webApp.webAppShareDelegate?.setShareUrl(shareInfoUrl)
                }
                webApp.webAppShareDelegate?.setShareCallBack("", "", "")
                // Unlike channel 13, this one opens the share dialog at once after setting the
                // share info.
                webApp.webAppShareDelegate?.showShareDialog()
                invokeCallback(msg)
            }
            16 -> {
                val downloadUrl = msg.data.getString("install")
                // Opens the install value in a browser, then logs it with the current page URL
                // under the download event.
                BrowserUtils.openUrl(webApp.activity, downloadUrl)
                frogLogger.extra("weburl", webApp.getUrl())
                        .extra("downloadUrl", downloadUrl)
                        .logEvent(frogPage, "download")
                invokeCallback(msg)
            }
            17 -> {
                // Only logs the schema with the page URL. Nothing is opened here.
                frogLogger.extra("weburl", webApp.getUrl())
                        .extra("schema", msg.data.getString("schema"))
                        .logEvent(frogPage, "openSchema")
                invokeCallback(msg)
            }
            // 导航栏左按钮
            19 -> {
                // The arguments are the hidden flag, text, image and trigger. The page is called
                // back only on a true result, and a null delegate counts as false.
                if (webApp.webAppUiDelegate?.setLeft(
                        msg.data.getBoolean("hidden"),
                        msg.data.getString("text"),
                        msg.data.getString("image"),
                        msg.data.getString("trigger")) == true) {
                    invokeCallback(msg)
                }
            }
            // 导航栏右按钮
            20 -> {
                if (webApp.webAppUiDelegate?.setRight(
                        msg.data.getBoolean("hidden"),
                        msg.data.getString("text"),
                        msg.data.getString("image"),
                        msg.data.getString("trigger")) == true) {
                    invokeCallback(msg)
                }
            }
            // 要求登录，登录后回调
            21 -> {
                // The url is not called back now. It is stored in a login callback whose onLogin
                // passes it to webApp.callback, and it throws there if the url was missing.
                // onLogout does nothing.
                GlobalConfig.userInfoProvider!!.onActivityAttached(webApp.activity)
                val loginCallback = msg.data.getString("url")
                // Assigning a new callback replaces any one set by an earlier channel-21 message.
                webApp.webAppApiLoginCallback = object : WebAppApiLoginCallback {
                    override fun onLogin() {
                        webApp.callback(loginCallback!!)
                    }

                    override fun onLogout() {

                    }
                }
            }
            22 -> {
                val shareInfoUrl = msg.data.getString("shareInfoUrl")
                val shareInfoJson = msg.data.getString("shareInfoJson")
                val shareSuccessCallback = msg.data.getString("shareSuccessCallback")
                val shareErrorCallback = msg.data.getString("shareErrorCallback")
                val shareCallback = msg.data.getString("shareCallback")
                if (StringUtils.isNotEmpty(shareInfoJson)) {
                    webApp.webAppShareDelegate?.setShareImage(shareInfoJson)
                } else {
                    webApp.webAppShareDelegate?.setShareUrl(shareInfoUrl)
                }
                // Success and error callbacks go to the share delegate. No completion callback is
                // sent on this channel.
                webApp.webAppShareDelegate?.setShareCallBack(shareCallback, shareSuccessCallback, shareErrorCallback)
                webApp.webAppShareDelegate?.showShareDialog()
            }
            23 -> invokeCallback(msg)
            24 -> {
                // The callback is sent before finish is called on the activity.
                invokeCallback(msg)
                webApp.activity.finish()
            }
            // 以消息数据弹出对话框
            27 -> {
                // Dialogs are shown only when the activity is an FbActivity, and the whole Bundle
                // is passed to showDialog. Other activities ignore channels 27 and 28.
                if (webApp.activity is FbActivity) {
                    (webApp.activity as FbActivity).contextDelegate.showDialog(CommonWebAppApi.MessageDialog::class.java, msg.data)
                }
            }
            28 -> {
                if (webApp.activity is FbActivity) {
                    (webApp.activity as FbActivity).contextDelegate.dismissDialog(CommonWebAppApi.MessageDialog::class.java)
                }
            }
            34 -> {
                val titleForWebView = msg.data.getString("title")
                val urlForWebView = msg.data.getString("toUrl")
                // The default is false. For example, when the key is absent the route ends with
                // hideNavigation=false.
                val hideNavigation = msg.data.getBoolean("hideNavigation", false)
                // Both url and title are encoded with UrlUtils before being put into the internal
                // openWebView route, which JumpUtils then opens.
                val webViewUrl = String.format("native://solar/openWebView?url=%s&title=%s&hideNavigation=%b",
                        UrlUtils.encode(urlForWebView), UrlUtils.encode(titleForWebView), hideNavigation)
                JumpUtils.jump(webApp.activity, webViewUrl)
                invokeCallback(msg)
            }
            // 复制到剪贴板
            35 -> {
                val text = msg.data.getString("content")
                // Copies the content string as plain text with the label content. No callback is
                // sent.
                val clipboard = webApp.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("content", text))
            }
        }
    }
}
