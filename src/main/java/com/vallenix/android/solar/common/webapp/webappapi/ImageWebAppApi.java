/*
 * Bridges image tasks requested by a web page, such as taking, choosing, previewing and uploading
 * pictures, to native handling. Each method decodes the Base64 JSON call into a bean of the
 * matching type and puts it in a Bundle under its own key with a message code. The message goes to
 * the single handler created in init, which passes the work to the shared ImageApiHandler.
 * Activity and permission results go straight to that ImageApiHandler. init must run before any
 * call, since both fields are null until then.
 */
package com.vallenix.android.solar.common.webapp.webappapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.solar.common.webapp.webappapi.bean.BaseBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.CameraBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.TakePhotoBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.UploadImageBean;
import com.vallenix.android.solar.webapp.WebApp;
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks;
import com.vallenix.android.solar.webappapi.annotation.BindWebApp;
import com.vallenix.android.solar.webappapi.annotation.WebAppApi;
import com.vallenix.android.solar.webappapi.annotation.WebAppApiMethod;
import com.vallenix.android.solarcommon.util.Base64Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@WebAppApi
public class ImageWebAppApi implements ActivityCallbacks {
    @BindWebApp
    public WebApp webAppPage;

    // 各种操作在这个handler里执行
    public Handler handler;
    /**
     * One object receives both the queued requests and the activity and permission results that
     * follow them.
     */
    private ImageApiHandler actionHandler;

    public void init() {
        actionHandler = new ImageApiHandler(webAppPage);
        handler = new MediaMessageHandler(actionHandler);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pending requests are dropped on pause. The handler itself is kept, so later calls still
        // go through.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        // The untyped data is cast to Intent, so callers must pass an Intent or null.
        actionHandler.onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        actionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 拍照
     */
    @WebAppApiMethod
    public void takePhoto(String jsonStr) {
        TakePhotoBean bean = parseBean(jsonStr, TakePhotoBean.class);
        Message msg = new Message();
        msg.what = 25;
        Bundle data = new Bundle();
        // A parse failure gives a null bean, which is still sent, so the handler can see null
        // under examPicUpload.
        data.putSerializable("examPicUpload", bean);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * 预览图片
     */
    @WebAppApiMethod
    public void previewImage(String jsonStr) {
        PreviewImageBean bean = parseBean(jsonStr, PreviewImageBean.class);
        Message msg = new Message();
        msg.what = 30;
        Bundle data = new Bundle();
        data.putSerializable("previewImage", bean);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * 选择图片
     */
    @WebAppApiMethod
    public void chooseImage(String jsonStr) {
        ChooseImageBean bean = parseBean(jsonStr, ChooseImageBean.class);
        Message msg = new Message();
        msg.what = 31;
        Bundle data = new Bundle();
        data.putSerializable("chooseImage", bean);
        msg.setData(data);
        sendMessage(msg);
    }


    /**
     * 上传图片
     */
    @WebAppApiMethod
    public void uploadImage(String jsonStr) {
        UploadImageBean bean = parseBean(jsonStr, UploadImageBean.class);
        Message msg = new Message();
        msg.what = 33;
        Bundle data = new Bundle();
        data.putSerializable("uploadImage", bean);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * 打开相机
     */
    @WebAppApiMethod
    public void openCamera(String jsonStr) {
        CameraBean bean = parseBean(jsonStr, CameraBean.class);
        Message msg = new Message();
        msg.what = 32;
        Bundle data = new Bundle();
        data.putSerializable("camera", bean);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * h5加载完毕通知客户端
     */
    @WebAppApiMethod
    public void onJsLoadComplete(String jsonStr) {
        BaseBean bean = parseBean(jsonStr, BaseBean.class);
        Message msg = new Message();
        msg.what = 26;
        Bundle data = new Bundle();
        data.putSerializable("jsLoadComplete", bean);
        msg.setData(data);
        sendMessage(msg);
    }

    private void sendMessage(Message msg) {
        // The message is sent as-is, without copying, since there is only one handler.
        handler.sendMessage(msg);
    }

    private static <T extends BaseBean> T parseBean(String jsonStr, Class<T> tClass) {
        try {
            // Flag 0 is passed to the decoder. Any failure in decoding, parsing or the cast to
            // JsonObject returns null.
            String arguments = new String(Base64Util.decode(jsonStr, 0));
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(arguments);
            T bean = parseBeanFromArguments(jsonObject, tClass);
            // The callback name sits at the top level beside arguments, so it is copied onto the
            // bean after the first argument is parsed.
            if (jsonObject.has("callback")) {
                bean.callback = jsonObject.get("callback").getAsString();
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    private static <T extends BaseBean> T parseBeanFromArguments(JsonObject jsonObject, Class<T> tClass) {
        try {
            if (jsonObject == null) {
                return emptyBean(tClass);
            }
            JsonElement element = jsonObject.get("arguments");
            // Missing, non-array or empty arguments fall back to an empty bean, so a call with
            // only a callback still yields an object to attach it to.
            if (element == null || !element.isJsonArray()) {
                return emptyBean(tClass);
            } else {
                if (element.getAsJsonArray().size() < 1) {
                    return emptyBean(tClass);
                }
                T bean = JsonUtils.fromJsonElement(element.getAsJsonArray().get(0), tClass);
                if (bean == null) {
                    return emptyBean(tClass);
                }
                return bean;
            }
        } catch (Exception e) {
            // An exception here returns null. The callback assignment in parseBean then throws and
            // is caught there, so the caller gets null.
            return null;
        }
    }

    @NonNull
    private static <T extends BaseBean> T emptyBean(Class<T> tClass) {
        // Parsing an empty object gives a bean with every field at its default.
        return JsonUtils.fromJson("{}", tClass);
    }
}
