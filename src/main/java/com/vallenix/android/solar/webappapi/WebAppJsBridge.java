/*
 * Exposes native page features to JavaScript running in a WebView. Every @JavascriptInterface
 * method forwards straight to one of three helper objects: most go to the common API, the image
 * methods go to the image API, and saveImage goes to the page module. The constructor hands the
 * same WebApp page to all three and then initializes them. Lifecycle and result callbacks reach
 * all three in a fixed order: page module, then common API, then image API. The bridge holds no
 * state of its own beyond those three references.
 */
package com.vallenix.android.solar.webappapi;

import android.webkit.JavascriptInterface;

import com.vallenix.android.leo.webapp.LeoWebAppModule;
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi;
import com.vallenix.android.solar.common.webapp.webappapi.ImageWebAppApi;
import com.vallenix.android.solar.webapp.WebApp;
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks;

/**
 * As an ActivityCallbacks, it receives resume, pause and result events in one place and relays
 * each of them to every helper.
 */
public final class WebAppJsBridge implements ActivityCallbacks {

    private CommonWebAppApi commonApi;
    private LeoWebAppModule pageApi;
    private ImageWebAppApi imageApi;

    /**
     * Each helper gets its page reference through a public field before init runs, so the page is
     * already in place during the helpers' own init calls.
     */
    public WebAppJsBridge(WebApp webAppPage) {
        commonApi = new CommonWebAppApi();
        commonApi.webAppPage = webAppPage;
        imageApi = new ImageWebAppApi();
        imageApi.webAppPage = webAppPage;
        pageApi = new LeoWebAppModule();
        pageApi.webApp = webAppPage;
        // init is public, so calling it again later repeats all three helper initializations.
        init();
    }

    public void init() {
        pageApi.initDelegate();
        commonApi.init();
        imageApi.init();
    }

    @Override
    public void onResume() {
        pageApi.onResume();
        commonApi.onResume();
        imageApi.onResume();
    }

    @Override
    public void onPause() {
        pageApi.onPause();
        commonApi.onPause();
        imageApi.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object extra) {
        // No filtering by request code happens here: all three helpers receive every result and
        // permission callback.
        pageApi.onActivityResult(requestCode, resultCode, extra);
        commonApi.onActivityResult(requestCode, resultCode, extra);
        imageApi.onActivityResult(requestCode, resultCode, extra);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pageApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        commonApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @JavascriptInterface
    public void saveImage(String args) {
        // saveImage passes its raw argument string to the page module's generic invoke rather than
        // to a named method.
        pageApi.invoke(args);
    }

    @JavascriptInterface
    public void showKeyboard() {
        commonApi.showKeyboard();
    }

    @JavascriptInterface
    public void hideKeyboard() {
        commonApi.hideKeyboard();
    }

    @JavascriptInterface
    public void finish() {
        commonApi.closePage();
    }

    @JavascriptInterface
    public boolean canGoBack() {
        // canGoBack, encrypt and getVersion hand the helper's answer straight back to the
        // JavaScript caller as a return value.
        return commonApi.canGoBack();
    }

    @JavascriptInterface
    public void loading(String message) {
        commonApi.showMessageDialog(message);
    }

    @JavascriptInterface
    public void dismissLoading() {
        commonApi.dismissMessageDialog();
    }

    @JavascriptInterface
    public void showLoading(String args) {
        commonApi.showMessageDialogFromArgs(args);
    }

    /**
     * Overload of dismissLoading that passes an argument string to the FromArgs variant;
     * loading(String) instead passes its text directly as the dialog message.
     */
    @JavascriptInterface
    public void dismissLoading(String args) {
        commonApi.dismissMessageDialogFromArgs(args);
    }

    @JavascriptInterface
    public void postMessage(String url) {
        commonApi.postMessage(url);
    }

    @JavascriptInterface
    public String encrypt(String text) {
        return commonApi.encrypt(text);
    }

    @JavascriptInterface
    public String getVersion() {
        return commonApi.getVersion();
    }

    /**
     * isLogin, login and the other callback-taking methods return nothing here; the callback
     * string is passed on unchanged.
     */
    @JavascriptInterface
    public void isLogin(String callback) {
        commonApi.isLogin(callback);
    }

    @JavascriptInterface
    public void login(String callback) {
        commonApi.login(callback);
    }

    @JavascriptInterface
    public void setTitle(String callback) {
        commonApi.setTitle(callback);
    }

    @JavascriptInterface
    public void setShareButton(String args) {
        commonApi.setShareInfo(args);
    }

    @JavascriptInterface
    public void setShareWindow(String args) {
        commonApi.setWindowShareInfo(args);
    }

    /**
     * setShareWindow2 maps to setShareCallbacks, not to a second window-share setter.
     */
    @JavascriptInterface
    public void setShareWindow2(String args) {
        commonApi.setShareCallbacks(args);
    }

    @JavascriptInterface
    public void getDeviceInfo(String args) {
        commonApi.getDeviceInfo(args);
    }

    @JavascriptInterface
    public void getShareList(String args) {
        commonApi.getShareList(args);
    }

    @JavascriptInterface
    public void doShare(String args) {
        commonApi.shareTo(args);
    }

    @JavascriptInterface
    public void canOpenSchema(String args) {
        commonApi.checkSchemeSupported(args);
    }

    @JavascriptInterface
    public void openSchema(String args) {
        commonApi.openScheme(args);
    }

    @JavascriptInterface
    public void install(String args) {
        commonApi.installApp(args);
    }

    @JavascriptInterface
    public void toast(String args) {
        commonApi.showToast(args);
    }

    @JavascriptInterface
    public void setLeftButton(String args) {
        commonApi.setLeftButton(args);
    }

    @JavascriptInterface
    public void setRightButton(String args) {
        commonApi.setRightButton(args);
    }

    /**
     * The JavaScript name pay2 maps to the common API's pay.
     */
    @JavascriptInterface
    public void pay2(String args) {
        commonApi.pay(args);
    }

    @JavascriptInterface
    public void isTutorDownloaded(String args) {
        commonApi.isTutorDownloaded(args);
    }

    @JavascriptInterface
    public void closeWebView(String args) {
        commonApi.closeWebview(args);
    }

    @JavascriptInterface
    public void openWebView(String args) {
        commonApi.openWebview(args);
    }

    @JavascriptInterface
    public void copy(String data) {
        commonApi.copyContent(data);
    }

    @JavascriptInterface
    public void getStatusBarHeight(String callback) {
        commonApi.getStatusBarHeight(callback);
    }

    /**
     * examPicUpload calls takePhoto, while camera below calls openCamera, so these two JavaScript
     * names reach different image API methods.
     */
    @JavascriptInterface
    public void examPicUpload(String args) {
        imageApi.takePhoto(args);
    }

    @JavascriptInterface
    public void previewImage(String args) {
        imageApi.previewImage(args);
    }

    @JavascriptInterface
    public void chooseImage(String args) {
        imageApi.chooseImage(args);
    }

    @JavascriptInterface
    public void uploadImage(String args) {
        imageApi.uploadImage(args);
    }

    @JavascriptInterface
    public void camera(String args) {
        imageApi.openCamera(args);
    }

    @JavascriptInterface
    public void jsLoadComplete(String args) {
        // jsLoadComplete reaches only the image API; the page module and common API are not told.
        imageApi.onJsLoadComplete(args);
    }

}
