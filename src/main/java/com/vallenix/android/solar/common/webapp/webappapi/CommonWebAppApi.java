/*
 * Exposes native actions to a web page. Each public method marked as a web app API receives a
 * Base64-encoded JSON string, pulls named values out of its first argument object, and packs them
 * with a numeric code into an Android Message. dispatchMessage sends a copy of each message to
 * every registered handler, and those handlers carry out the work and load the returned
 * javascript: callback URL. init must run after webAppPage is bound, because it registers the only
 * handler this class creates. onPause drops that handler along with its queued messages.
 */
package com.vallenix.android.solar.common.webapp.webappapi;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.ui.dialog.LoadingDialog;
import com.vallenix.android.solar.common.util.KeyboardUtil;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solar.webapp.WebApp;
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks;
import com.vallenix.android.solar.webappapi.annotation.BindWebApp;
import com.vallenix.android.solar.webappapi.annotation.WebAppApi;
import com.vallenix.android.solar.webappapi.annotation.WebAppApiMethod;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.RsaEncryptor;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.GlobalIdUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WebAppApi
public class CommonWebAppApi implements ActivityCallbacks {
    @BindWebApp
    public WebApp webAppPage;

    /**
     * Handlers that receive a copy of every dispatched message. clearHandlers empties this list,
     * so after onPause nothing is delivered until addHandler runs again.
     */
    private List<Handler> handlers = new ArrayList<>();
    /**
     * Page identifier read from webAppPage in init and passed to the message handler; it stays
     * empty until init runs.
     */
    private String frogPage = "";
    /**
     * Share targets keyed by the type string the page sends. shareTo looks the type up here, and
     * nothing in this class adds entries.
     */
    private Map<String, ShareTarget> shareTargets = new HashMap<>();

    public void init() {
        // Reads from the bound page, so this must run after webAppPage is injected. Calling init
        // twice registers two handlers, and every message is then delivered twice.
        frogPage = webAppPage.getFrogPage();
        addHandler(new WebAppMessageHandler(webAppPage, this, frogPage));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing removes pending messages and forgets the handlers, so calls made while paused
        // are dropped.
        clearHandlers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object dataObject) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public void clearHandlers() {
        for (Handler handler : handlers) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handlers.clear();
    }

    @WebAppApiMethod
    public void hideKeyboard() {
        if (webAppPage != null) {
            // Passes the content root view so the keyboard utility has a view in the current
            // window to act on.
            View rootView = webAppPage.getActivity().findViewById(android.R.id.content);
            KeyboardUtil.hide(webAppPage.getActivity(), rootView);
        }
    }

    @WebAppApiMethod
    public void showKeyboard() {
        if (webAppPage != null) {
            View rootView = webAppPage.getActivity().findViewById(android.R.id.content);
            KeyboardUtil.show(webAppPage.getActivity(), rootView);
        }
    }

    @WebAppApiMethod
    public void closePage() {
        if (webAppPage != null) {
            webAppPage.getActivity().finish();
        }
    }

    @WebAppApiMethod
    public boolean canGoBack() {
        return webAppPage.getWebView().canGoBack();
    }

    @WebAppApiMethod
    public void showMessageDialog(String args) {
        // The page's text is used as-is, not Base64 decoded. The FromArgs variant below reads it
        // from the encoded argument object instead.
        Message msg = new Message();
        msg.what = 27;
        Bundle data = new Bundle();
        data.putString("message", args);
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void dismissMessageDialog() {
        Message msg = new Message();
        msg.what = 28;
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void showMessageDialogFromArgs(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        // Reads message from the first argument object. The code and bundle key match
        // showMessageDialog, so the handler treats both calls alike.
        String message = (String) getArgument(args, "message");

        Message msg = Message.obtain();
        msg.what = 27;
        Bundle data = new Bundle();
        data.putString("message", message);
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void dismissMessageDialogFromArgs(String jsonStr) {
        // The argument is not read; this sends the same message as dismissMessageDialog.
        Message msg = new Message();
        msg.what = 28;
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public String encrypt(String input) {
        try {
            return RsaEncryptor.encrypt(input);
        } catch (Exception e) {
            // Any encryption failure is logged, and the page then receives null.
            ApeLog.error(this, e);
        }
        return null;
    }

    @WebAppApiMethod
    public String getVersion() {
        return SolarApp.getSolarApp().getVersionName();
    }

    @WebAppApiMethod
    public void isLogin(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 10;
        Bundle data = new Bundle();
        // The callback's first slot is null and the second carries the VIP flag from the user info
        // provider, e.g. [null,true].
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, GlobalConfig.INSTANCE.getUserInfoProvider().isVip()}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void login(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 21;
        Bundle data = new Bundle();
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_login_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setTitle(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 11;
        Bundle data = new Bundle();
        // title comes from the first argument object. The callback reports success whether or not
        // a title was given.
        data.putString("title", (String) getArgument(args, "title"));
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_set_title_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setShareInfo(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);

        Message msg = new Message();
        msg.what = 12;
        Bundle data = new Bundle();
        // hidden defaults to false when the page omits it. A present value must be a JSON boolean,
        // or the unboxing cast fails.
        data.putBoolean("hidden", getArgument(args, "hidden") != null
                ? (boolean) getArgument(args, "hidden") : false);
        data.putString("shareInfoUrl", getShareInfoUrl(args));
        data.putString("shareInfoJson", (String) getArgument(args, "shareInfoJson"));
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_share_set_success)}));
        // shareCallback is forwarded as a raw function name; it is not wrapped into a javascript:
        // URL.
        data.putString("shareCallback", (String) getArgument(args, "shareCallback"));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setWindowShareInfo(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 15;
        Bundle data = new Bundle();
        data.putString("shareInfoUrl", getShareInfoUrl(args));
        data.putString("shareInfoJson", (String) getArgument(args, "shareInfoJson"));
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_share_window_set_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setShareCallbacks(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 22;
        Bundle data = new Bundle();
        data.putString("shareInfoUrl", getShareInfoUrl(args));
        data.putString("shareInfoJson", (String) getArgument(args, "shareInfoJson"));
        // Two callback URLs go to the handler. The success one has null first and a message
        // second. The error one carries only the failure text in the first slot, which is the
        // error form used throughout this file.
        data.putString("shareSuccessCallback", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_share_success)}));
        data.putString("shareErrorCallback", buildCallbackUrl(args, new Object[]{
                ResourceUtils.getString(R.string.solar_common_js_sahre_failed)}));
        data.putString("shareCallback", (String) getArgument(args, "shareCallback"));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void getDeviceInfo(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = new Message();
        msg.what = 23;
        Bundle data = new Bundle();
        Map<String, Object> paramMap = new HashMap<>();
        // Concatenating with an empty string turns the id into text, so a null id would be sent as
        // the word null.
        paramMap.put("deviceId", "" + GlobalIdUtils.getGlobalId());
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, paramMap
        }));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void getShareList(String jsonString) {
        // The list reported to the page is always an empty array.
        Object[] result = emptyArgs();
        Map<String, Object> args = decodeArguments(jsonString);

        Message msg = new Message();
        msg.what = 10;
        Bundle data = new Bundle();
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, result
        }));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void shareTo(String jsonStr) {
        if (shareTargets.isEmpty()) {
            emptyArgs();
        }
        Map<String, Object> argsMap = decodeArguments(jsonStr);
        // A missing type yields null. HashMap.containsKey accepts null, so such a call falls to
        // the failure branch unless a null key was stored.
        String type = (String) getArgument(argsMap, "type");

        Message msg = new Message();
        Bundle data = new Bundle();
        if (shareTargets.containsKey(type)) {
            msg.what = 13;
            data.putString("type", type);
            // The matched target's package and activity names are passed along with the share
            // content.
            data.putString("pkgName", shareTargets.get(type).getPkgName());
            data.putString("activityName", shareTargets.get(type).getActivityName());
            data.putString("shareInfoUrl", getShareInfoUrl(argsMap));
            data.putString("shareInfoJson", (String) getArgument(argsMap, "shareInfoJson"));
            data.putString("url", buildCallbackUrl(argsMap, new Object[]{null, ResourceUtils
                    .getString(R.string.solar_common_js_do_share_success)}));
        } else {
            // For an unknown type the first slot holds the failure text with the type appended,
            // e.g. the text followed by foo when type is foo.
            msg.what = 10;
            data.putString("url", buildCallbackUrl(argsMap, new Object[] {
                    ResourceUtils.getString(R.string.solar_common_js_cannot_share) + type}));
        }
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void checkSchemeSupported(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        // The page sends the key schema, and the callback's second slot is true or false from
        // canOpenScheme.
        String schema = (String) getArgument(args, "schema");
        Message msg = new Message();
        msg.what = 10;
        Bundle data = new Bundle();
        data.putString("url", buildCallbackUrl(args, new Object[]{null, canOpenScheme(schema)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void openScheme(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        String scheme = (String) getArgument(args, "schema");
        Message msg = new Message();
        msg.what = 17;
        Bundle data = new Bundle();
        data.putString("schema", scheme);
        // The scheme is launched here, before the message is queued. Both branches put null first,
        // so the page can tell the outcomes apart only by the text.
        if (canOpenScheme(scheme)) {
            launchScheme(scheme);
            data.putString("url", buildCallbackUrl(args, new Object[] {
                    null, ResourceUtils.getString(R.string.solar_common_js_open_scheme_success)}));
        } else {
            data.putString("url", buildCallbackUrl(args, new Object[] {
                    null, ResourceUtils.getString(R.string.solar_common_js_open_schem_failed)}));
        }
        msg.setData(data);
        dispatchMessage(msg);
    }

    private boolean canOpenScheme(String scheme) {
        // The jump helper takes a list, so the single scheme is wrapped in a one-element list.
        if (GlobalConfig.INSTANCE.getJumpHelper().canJump(Arrays.asList(new String[]{scheme}))) {
            return true;
        }
        return false;
    }

    private void launchScheme(String scheme) {
        if (webAppPage != null) {
            GlobalConfig.INSTANCE.getJumpHelper().jump(webAppPage.getActivity(), Arrays.asList(new String[]{scheme}));
        }
    }

    @WebAppApiMethod
    public void installApp(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = new Message();
        msg.what = 16;
        Bundle data = new Bundle();
        // The download address travels under install because the url key already holds the
        // callback URL.
        data.putString("install", (String) getArgument(args, "url"));
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, ResourceUtils.getString(R.string.solar_common_js_install_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void showToast(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = new Message();
        msg.what = 14;
        Bundle data = new Bundle();
        // A non-string message makes the cast throw, and the toast then gets empty text instead of
        // the call failing.
        try {
            data.putString("message", (String) getArgument(args, "message"));
        } catch (Throwable throwable) {
            data.putString("message", "");
        }
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_toast_success_text)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setLeftButton(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 19;
        Bundle data = new Bundle();
        // Unlike setRightButton, every field here has a default: hidden false, text empty, trigger
        // empty.
        data.putBoolean("hidden", getArgument(args, "hidden") != null
                ? (boolean) getArgument(args, "hidden") : false);
        data.putString("text", getArgument(args, "text") != null
                ? (String) getArgument(args, "text") : "");
        // The trigger is a function name from the page. buildScriptUrl turns an empty name into an
        // empty string, so no script is attached to the button.
        data.putString("trigger", buildScriptUrl(getArgument(args, "trigger") != null
                ? (String) getArgument(args, "trigger") : "", new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_left_trigger_success)}));
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_left_url_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void setRightButton(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 20;
        Bundle data = new Bundle();
        data.putBoolean("hidden", getArgument(args, "hidden") != null
                ? (boolean) getArgument(args, "hidden") : false);
        // text and image have no default and are null when the page omits them.
        data.putString("text", (String) getArgument(args, "text"));
        data.putString("image", (String) getArgument(args, "image"));
        data.putString("trigger", buildScriptUrl((String) getArgument(args, "trigger"), new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_right_trigger_success)}));
        data.putString("url", buildCallbackUrl(args, new Object[]{
                null, ResourceUtils.getString(R.string.solar_common_js_right_url_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void pay(String jsonStr) {
        Map<String, Object> args = decodeArguments(jsonStr);
        Message msg = new Message();
        msg.what = 18;
        Bundle data = new Bundle();
        // A missing payment becomes an empty string.
        data.putString("map", getArgument(args, "payment") != null
                ? (String) getArgument(args, "payment") : "");
        msg.setData(data);
    }

    /**
     * Dialog whose text is the message entry of its fragment arguments. isDialogCancelable returns
     * false, so the user cannot dismiss it.
     */
    public static class MessageDialog extends LoadingDialog {

        @Override
        public String getLoadingText() {
            return getArguments().getString("message");
        }

        @Override
        protected boolean isDialogCancelable() {
            return false;
        }
    }

    /**
     * Package and activity name pair for one share type, read by shareTo.
     */
    public static class ShareTarget {
        private String pkgName;
        private String activityName;

        public String getPkgName() {
            return pkgName;
        }

        public String getActivityName() {
            return activityName;
        }
    }

    /**
     * Decodes the Base64 text and parses it as a JSON object. Calls in this file expect a
     * top-level callback name and an arguments array whose first element holds the named values,
     * e.g. {"callback":"cb","arguments":[{"title":"Hi"}]}.
     */
    public static Map<String, Object> decodeArguments(String jsonStr) {
        return JsonUtils.mapFromJson(new String(Base64.decode(jsonStr, Base64.DEFAULT)),
                new TypeToken<Map<String, Object>>(){});
    }

    public static Object getArgument(Map<String, Object> args, String key) {
        // A missing or empty arguments list throws instead of returning null. A missing key inside
        // the first object gives null.
        return ((Map<String, Object>) ((ArrayList) args.get("arguments")).get(0)).get(key);
    }

    public static String buildCallbackUrl(Map<String, Object> args, Object[] result) {
        // Base64.DEFAULT inserts a line break every 76 output characters. These breaks are
        // stripped so the payload stays on one line inside the quotes.
        String encodeString = Base64.encodeToString(JsonUtils.toJsonArray(result).getBytes(), Base64.DEFAULT);
        encodeString = encodeString.replace("\n", "");
        // Builds javascript:name('payload') from the top-level callback, e.g. callback cb with
        // result [null,"ok"] gives javascript:cb('<Base64 of that JSON>'). A missing callback key
        // is concatenated as null.
        return "javascript:" + args.get("callback") + "('" + encodeString + "')";
    }

    public static String buildScriptUrl(String callback, Object[] result) {
        // An empty callback yields an empty string, so no script is built.
        if (StringUtils.isEmpty(callback)) {
            return "";
        }
        String encodeString = Base64.encodeToString(JsonUtils.toJsonArray(result).getBytes(), Base64.DEFAULT);
        encodeString = encodeString.replace("\n", "");
        return "javascript:" + callback + "('" + encodeString + "')";
    }

    public String getShareInfoUrl(Map<String, Object> jsonObject) {
        return (String) getArgument(jsonObject, "shareInfoUrl");
    }

    private Object[] emptyArgs() {
        return new Object[0];
    }

    protected void dispatchMessage(Message msg) {
        // Each handler gets its own obtained copy, because one Message instance cannot sit in more
        // than one queue. The original is never sent itself, and with no handlers the message is
        // dropped.
        for (Handler handler : handlers) {
            Message message = Message.obtain();
            message.copyFrom(msg);
            handler.sendMessage(message);
        }

    }

    @WebAppApiMethod
    public void postMessage(String jsonString) {
    }

    @WebAppApiMethod
    public void isTutorDownloaded(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = Message.obtain();
        msg.what = 10;
        Bundle data = new Bundle();
        Map<String, Object> paramMap = new HashMap<>();
        // The reported map's url entry is always null.
        paramMap.put("url", null);
        data.putString("url", buildCallbackUrl(args, new Object[]{ null, paramMap}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void closeWebview(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = Message.obtain();
        msg.what = 24;
        Bundle data = new Bundle();
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, ResourceUtils.getString(R.string.solar_common_close_web_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    @WebAppApiMethod
    public void openWebview(String jsonString) {
        Map<String, Object> args = decodeArguments(jsonString);
        Message msg = Message.obtain();
        msg.what = 34;
        Bundle data = new Bundle();
        Object title = getArgument(args, "title");
        // A missing title becomes an empty string. toUrl carries the page to open, since url holds
        // the callback.
        data.putString("title", title == null ? "" : (String) title);
        data.putString("toUrl", (String) getArgument(args, "url"));
        // hideNavigation is put only when the page sends it, so the receiver can tell absent from
        // false.
        if (getArgument(args, "hideNavigation") != null) {
            data.putBoolean("hideNavigation", (boolean) getArgument(args, "hideNavigation"));
        }
        data.putString("url", buildCallbackUrl(args, new Object[] {
                null, ResourceUtils.getString(R.string.solar_common_open_webview_success)}));
        msg.setData(data);
        dispatchMessage(msg);
    }

    /**
     * 复制内容
     * @param jsonString content: 复制内容
     */
    @WebAppApiMethod
    public void copyContent(String jsonString) {
        Map<String,Object> args = decodeArguments(jsonString);
        Object contentObj = getArgument(args, "content");
        String content = null;
        try {
            // toString lets numbers and booleans be copied as text as well as strings. No callback
            // URL is sent for this call.
            content = contentObj != null ? contentObj.toString() : null;
        }catch (Throwable throwable) {
        }

        Message msg = Message.obtain();
        msg.what = 35;
        Bundle data = new Bundle();
        data.putString("content",content);
        msg.setData(data);
        dispatchMessage(msg);
    }

    /**
     *  获取状态栏高度
     * callback 回调参数为长度
     */
    @WebAppApiMethod
    public void getStatusBarHeight(String jsonString) {
        Map<String,Object> args = decodeArguments(jsonString);

        int height = 0;
        // Before Lollipop the height stays 0. Otherwise the pixel height is converted to dp, e.g.
        // 72 px on a density-3 screen gives 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            height = ToastUtils.pxToDp(ScreenUtils.getStatusBarHeight(webAppPage.getActivity()));
        }
        // Unlike the other calls, the result goes directly to webAppPage.callback instead of
        // through dispatchMessage, so it does not depend on a registered handler.
        webAppPage.callback(buildCallbackUrl(args,new Object[] {
                null,height
        }));
    }
}
