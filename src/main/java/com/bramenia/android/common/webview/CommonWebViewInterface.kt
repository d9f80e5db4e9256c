/*
 * Turns each native feature a page may call into one public method whose only work is a call to
 * callAccordingToBean with that feature's bean class. The type argument decides which bean class
 * the request is read into, and so which registered handler gets it. The method name decides what
 * the page must call. The class holds no state of its own and hands its web view to
 * JsBridgeDispatcher. A new feature needs a bean class and one more method in this same pattern.
 */
package com.bramenia.android.common.webview

import android.webkit.JavascriptInterface
import com.bramenia.android.common.webview.base.JsBridgeDispatcher
import com.bramenia.android.common.webview.base.JsWebView
import com.bramenia.android.common.webview.bean.Base64ToLocalPathBean
import com.bramenia.android.common.webview.bean.CameraBean
import com.bramenia.android.common.webview.bean.CaptureBean
import com.bramenia.android.common.webview.bean.ChooseImageBean
import com.bramenia.android.common.webview.bean.CloseWebViewBean
import com.bramenia.android.common.webview.bean.CopyToClipboardBean
import com.bramenia.android.common.webview.bean.DoShareAsImageBean
import com.bramenia.android.common.webview.bean.DoShareBean
import com.bramenia.android.common.webview.bean.GetImmerseStatusBarHeightBean
import com.bramenia.android.common.webview.bean.GetShareListBean
import com.bramenia.android.common.webview.bean.GetUserInfoBean
import com.bramenia.android.common.webview.bean.GetWebViewInfoBean
import com.bramenia.android.common.webview.bean.JsLoadCompleteBean
import com.bramenia.android.common.webview.bean.LocalPathToBase64Bean
import com.bramenia.android.common.webview.bean.LoginBean
import com.bramenia.android.common.webview.bean.OpenSchemaBean
import com.bramenia.android.common.webview.bean.OpenWebViewBean
import com.bramenia.android.common.webview.bean.PayBean
import com.bramenia.android.common.webview.bean.PreviewImageBean
import com.bramenia.android.common.webview.bean.SaveImageToAlbumBean
import com.bramenia.android.common.webview.bean.SetLeftButtonBean
import com.bramenia.android.common.webview.bean.SetOnVisibilityChangeBean
import com.bramenia.android.common.webview.bean.SetRightButtonBean
import com.bramenia.android.common.webview.bean.SetTitleBean
import com.bramenia.android.common.webview.bean.ShareAsImageBean
import com.bramenia.android.common.webview.bean.ShowShareWindowBean
import com.bramenia.android.common.webview.bean.ToastBean
import com.bramenia.android.common.webview.bean.UploadImageBean

/**
 * The object a page reaches as window.CommonWebView. Each method takes the Base64 JSON
 * {arguments:[bean],callback} of one call and hands the bean to the handler registered for its
 * class; a call whose bean has no handler does nothing.
 */
class CommonWebViewInterface(webView: JsWebView) : JsBridgeDispatcher(webView) {

    /**
     * Only methods that carry JavascriptInterface can be called from the page, and only by their
     * exact names, so renaming one or dropping its annotation breaks every page that calls it. The
     * web view runs these calls on its own bridge thread, not the main thread.
     */
    @JavascriptInterface
    fun setTitle(data: String) = callAccordingToBean<SetTitleBean>(data)

    @JavascriptInterface
    fun setLeftButton(data: String) = callAccordingToBean<SetLeftButtonBean>(data)

    @JavascriptInterface
    fun setRightButton(data: String) = callAccordingToBean<SetRightButtonBean>(data)

    @JavascriptInterface
    fun toast(data: String) = callAccordingToBean<ToastBean>(data)

    @JavascriptInterface
    fun showShareWindow(data: String) = callAccordingToBean<ShowShareWindowBean>(data)

    /**
     * When rect is given it holds four fractions of the page, so [0, 0.5, 1, 1] means left 0, top
     * 0.5, right 1, bottom 1: the lower half of the page.
     */
    @JavascriptInterface
    fun capture(data: String) = callAccordingToBean<CaptureBean>(data)

    @JavascriptInterface
    fun shareAsImage(data: String) = callAccordingToBean<ShareAsImageBean>(data)

    @JavascriptInterface
    fun login(data: String) = callAccordingToBean<LoginBean>(data)

    @JavascriptInterface
    fun getUserInfo(data: String) = callAccordingToBean<GetUserInfoBean>(data)

    @JavascriptInterface
    fun openWebView(data: String) = callAccordingToBean<OpenWebViewBean>(data)

    @JavascriptInterface
    fun getImmerseStatusBarHeight(data: String) = callAccordingToBean<GetImmerseStatusBarHeightBean>(data)

    @JavascriptInterface
    fun closeWebView(data: String) = callAccordingToBean<CloseWebViewBean>(data)

    @JavascriptInterface
    fun pay(data: String) = callAccordingToBean<PayBean>(data)

    @JavascriptInterface
    fun previewImage(data: String) = callAccordingToBean<PreviewImageBean>(data)

    @JavascriptInterface
    fun chooseImage(data: String) = callAccordingToBean<ChooseImageBean>(data)

    @JavascriptInterface
    fun camera(data: String) = callAccordingToBean<CameraBean>(data)

    @JavascriptInterface
    fun uploadImage(data: String) = callAccordingToBean<UploadImageBean>(data)

    /**
     * JsLoadCompleteBean declares no fields of its own, so for this call the arrival of the
     * request is the whole message.
     */
    @JavascriptInterface
    fun jsLoadComplete(data: String) = callAccordingToBean<JsLoadCompleteBean>(data)

    @JavascriptInterface
    fun openSchema(data: String) = callAccordingToBean<OpenSchemaBean>(data)

    @JavascriptInterface
    fun setOnVisibilityChange(data: String) = callAccordingToBean<SetOnVisibilityChangeBean>(data)

    @JavascriptInterface
    fun getShareList(data: String) = callAccordingToBean<GetShareListBean>(data)

    @JavascriptInterface
    fun doShare(data: String) = callAccordingToBean<DoShareBean>(data)

    /**
     * The local path this answers with is the kind of value that localPathToBase64 and uploadImage
     * take as localPath, and that shareAsImage, doShareAsImage and saveImageToAlbum take as
     * imagePath.
     */
    @JavascriptInterface
    fun base64ToLocalPath(data: String) = callAccordingToBean<Base64ToLocalPathBean>(data)

    @JavascriptInterface
    fun localPathToBase64(data: String) = callAccordingToBean<LocalPathToBase64Bean>(data)

    @JavascriptInterface
    fun getWebViewInfo(data: String) = callAccordingToBean<GetWebViewInfoBean>(data)

    @JavascriptInterface
    fun doShareAsImage(data: String) = callAccordingToBean<DoShareAsImageBean>(data)

    @JavascriptInterface
    fun saveImageToAlbum(data: String) = callAccordingToBean<SaveImageToAlbumBean>(data)

    /**
     * Like every method here, its return type is whatever callAccordingToBean returns, so changing
     * that function changes what each bridge call hands back to the page.
     */
    @JavascriptInterface
    fun copyToClipboard(data: String) = callAccordingToBean<CopyToClipboardBean>(data)
}
