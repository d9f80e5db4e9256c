/*
 * Maps each JavaScript bridge message type to its handler and holds helpers the handlers share: a
 * share-platform table, scheme jumps through the global jump helper, and bitmap decoding from a
 * local file path. registerHandlers needs a CommonWebViewApi whose bridge interface already
 * exists, which initHelpers provides before calling it. Because this is an object, its state is
 * shared by every web view in the process.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.graphics.Bitmap
import android.net.Uri
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.util.BitmapUtils
import com.vallenix.android.solar.webapp.WebApp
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
import com.bramenia.android.common.webview.bean.SharePlatform
import com.bramenia.android.common.webview.bean.ShowShareWindowBean
import com.bramenia.android.common.webview.bean.ToastBean
import com.bramenia.android.common.webview.bean.UploadImageBean
import java.io.File

object CommonWebViewHandlers {

    /**
     * Each bean class keys one handler. Most handlers are built with the WebApp; the image,
     * camera, upload and load-complete handlers get the API object instead. ToastHandler gets
     * neither. Calling this with another API registers new handler instances on that API's
     * interface.
     */
    fun registerHandlers(webApp:WebApp, commonWebAppApi: CommonWebViewApi){
        commonWebAppApi.registerBridge(SetTitleBean::class.java, SetTitleHandler(webApp))
        commonWebAppApi.registerBridge(SetLeftButtonBean::class.java, SetLeftButtonHandler(webApp))
        commonWebAppApi.registerBridge(SetRightButtonBean::class.java, SetRightButtonHandler(webApp))
        commonWebAppApi.registerBridge(ToastBean::class.java, ToastHandler())
        commonWebAppApi.registerBridge(ShowShareWindowBean::class.java, ShowShareWindowHandler(webApp))
        // CaptureHandler is the only handler given both the WebApp and the API object, the latter
        // holding the page-capture helper.
        commonWebAppApi.registerBridge(CaptureBean::class.java, CaptureHandler(webApp, commonWebAppApi))
        commonWebAppApi.registerBridge(ShareAsImageBean::class.java, ShareAsImageHandler(webApp))
        commonWebAppApi.registerBridge(LoginBean::class.java, LoginHandler(webApp))
        commonWebAppApi.registerBridge(GetUserInfoBean::class.java, GetUserInfoHandler(webApp))
        commonWebAppApi.registerBridge(OpenWebViewBean::class.java, OpenWebViewHandler(webApp))
        commonWebAppApi.registerBridge(GetImmerseStatusBarHeightBean::class.java, ImmerseStatusBarHeightHandler(webApp))
        commonWebAppApi.registerBridge(CloseWebViewBean::class.java, CloseWebViewHandler(webApp))
        commonWebAppApi.registerBridge(PayBean::class.java, PayHandler(webApp))
        // From here through JsLoadCompleteHandler, the handlers receive only the API object, which
        // holds the image helper those features use.
        commonWebAppApi.registerBridge(PreviewImageBean::class.java, PreviewImageHandler(commonWebAppApi))
        commonWebAppApi.registerBridge(ChooseImageBean::class.java, ChooseImageHandler(commonWebAppApi))
        commonWebAppApi.registerBridge(CameraBean::class.java, CameraHandler(commonWebAppApi))
        commonWebAppApi.registerBridge(UploadImageBean::class.java, UploadImageHandler(commonWebAppApi))
        commonWebAppApi.registerBridge(JsLoadCompleteBean::class.java, JsLoadCompleteHandler(commonWebAppApi))
        commonWebAppApi.registerBridge(OpenSchemaBean::class.java, OpenSchemaHandler(webApp))
        commonWebAppApi.registerBridge(SetOnVisibilityChangeBean::class.java, SetOnVisibilityChangeHandler(webApp))
        commonWebAppApi.registerBridge(GetShareListBean::class.java, GetShareListHandler(webApp))
        commonWebAppApi.registerBridge(DoShareBean::class.java, DoShareHandler(webApp))
        commonWebAppApi.registerBridge(Base64ToLocalPathBean::class.java, Base64ToLocalPathHandler(webApp))
        commonWebAppApi.registerBridge(LocalPathToBase64Bean::class.java, LocalPathToBase64Handler(webApp))
        commonWebAppApi.registerBridge(GetWebViewInfoBean::class.java, GetWebViewInfoHandler(webApp))
        commonWebAppApi.registerBridge(DoShareAsImageBean::class.java, DoShareAsImageHandler(webApp))
        commonWebAppApi.registerBridge(SaveImageToAlbumBean::class.java, SaveImageToAlbumHandler(webApp))
        commonWebAppApi.registerBridge(CopyToClipboardBean::class.java, CopyToClipboardHandler(webApp))
    }

    /**
     * Keyed by SharePlatform. Because it lives on an object, it is one map shared by every web
     * view rather than one per page.
     */
    internal val sharePlatformInfos = HashMap<SharePlatform, OptionalStringPair>()

    /**
     * Converts the schema array to a list and asks the global jump helper whether it can handle
     * it.
     */
    internal fun canJump(schemas: Array<String>): Boolean {
        return GlobalConfig.jumpHelper.canJump(schemas.asList())
    }
    /**
     * A null WebApp makes this a no-op; otherwise the jump starts from the WebApp's activity.
     */
    internal fun jump(webApp: WebApp?, schemas: Array<String>) {
        webApp?.apply {
            GlobalConfig.jumpHelper.jump(activity, schemas.asList())
        }
    }

    internal fun getPlatformName(platform: SharePlatform?): String {
        return ""
    }

    internal fun getSharePlatforms(): Array<SharePlatform> {
        val sharePlatforms = HashSet<SharePlatform>()
        return sharePlatforms.toTypedArray()
    }
    /**
     * @param path 本地文件路径
     */
    internal fun decodeBitmapFromPath(path: String): Bitmap? {
        // The path is turned into a file URI so that the URI-based decoders can read it.
        val uri = Uri.fromFile(File(path))
        var bitmap: Bitmap?
        try {
           // First tries a decode sized to 1024 by 1024.
           bitmap = BitmapUtils.decodeUriSized(uri, 1024, 1024)
        } catch (e: Exception) {
            // Any exception from the sized decode falls back to a plain decode of the same URI. An
            // exception from this second decode is not caught and reaches the caller.
            bitmap = BitmapUtils.decodeUri(uri)
        }
        return bitmap
    }
}
