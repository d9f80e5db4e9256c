/*
 * Connects image requests from a web page to native helpers: taking a photo for a question,
 * opening the camera, choosing gallery images, previewing and uploading, and reports each outcome
 * to the page as a JavaScript call. Requests that need a permission are parked in pendingBean and
 * dispatched either at once or from onRequestPermissionsResult. Outcomes arrive through the helper
 * listeners and wait in fields until onReady sets ready; then the send methods report them, either
 * through the bean's common bridge trigger or through invokeJs. The host must forward
 * onActivityResult, onRequestPermissionsResult and onReady for this flow to complete.
 */
package com.vallenix.android.solar.common.webapp.webappapi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.webapp.webappapi.bean.BaseBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.CameraBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.TakePhotoBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.UploadImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.helper.ExamPicHelper;
import com.vallenix.android.solar.common.webapp.webappapi.helper.ImagePickHelper;
import com.vallenix.android.solar.webapp.WebApp;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageApiHandler implements ExamPicHelper.ImagePickListener {

    /**
     * Accepts a plain identifier or a dotted path such as "app.bridge.onResult" and rejects
     * anything else, so the name can be placed into the javascript: URL template unchanged.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Supplies the activity for permissions and helpers, and receives every javascript: URL built
     * by invokeJs.
     */
    private WebApp webApp;

    /**
     * The app name followed by the rationale text, which EasyPermissions shows when it asks for
     * the permission.
     */
    @NonNull
    private String cameraRationale;
    @NonNull
    private String storageRationale;

    // Results are held back until the page reports it is ready
    private boolean ready = false;

    /**
     * The photo outcome held while the page is not ready; pendingPhotoResult tells a buffered
     * cancel or error, whose imageMeta is null, apart from having no outcome at all.
     */
    private TakePhotoBean pendingTakePhotoBean;
    private ExamPicHelper.ImageMeta pendingImageMeta;
    private boolean pendingCancel;
    private boolean pendingPhotoResult;
    /**
     * Created on first use by getExamPicHelper.
     */
    private ExamPicHelper examPicHelper;

    /**
     * Null means no outcome yet; an empty array means cancelled, which the send methods report as
     * an error.
     */
    private String[] selectedImages = null;
    private String[] cameraImages = null;
    private IFrogLogger frogLogger = GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();

    /**
     * The request each outcome belongs to; each is cleared once its result has been sent.
     */
    private ChooseImageBean pendingChooseImageBean;
    private UploadImageBean pendingUploadImageBean;
    private CameraBean pendingCameraBean;

    /**
     * A single slot for a request waiting on a permission; a second request made before the grant
     * replaces the first.
     */
    private BaseBean pendingBean = null;
    private ImagePickHelper imagePickerHelper;

    // Request codes are kept within 16 bits
    private int cameraRequestCode = (hashCode() & 0xFFFF);
    /**
     * Adding 1 before masking always changes the low 16 bits, so the two codes never match: a
     * hashCode of 0x1234FFFF gives 0xFFFF for the camera and 0x0000 for storage.
     */
    private int storageRequestCode = ((hashCode() + 1) & 0xFFFF);

    private ImagePickHelper.ChooseResultListener chooseImagesCallback = new ImagePickHelper.ChooseResultListener() {
        @Override
        public void onChooseResult(@NonNull String[] images) {
            selectedImages = images;
            sendChooseResult();
        }

        @Override
        public void onChooseCancelled() {
            // An empty array rather than null, because sendChooseResult waits while selectedImages
            // is null.
            selectedImages = new String[]{};
            sendChooseResult();
        }
    };
    private ImagePickHelper.CameraResultListener cameraCallback = new ImagePickHelper.CameraResultListener() {
        @Override
        public void onCameraResult(@NonNull String image) {
            cameraImages = new String[]{image};
            sendCameraResult();
        }

        @Override
        public void onCameraCancelled() {
            cameraImages = new String[]{};
            sendCameraResult();
        }
    };
    /**
     * A null imageMeta stands for failure in sendUploadResult.
     */
    private ImagePickHelper.ImageUploadListener imageMetaCallback = new ImagePickHelper.ImageUploadListener() {
        @Override
        public void onUploadSuccess(ExamPicHelper.ImageMeta imageMeta) {
            sendUploadResult(imageMeta);
        }

        @Override
        public void onUploadFailed() {
            sendUploadResult(null);
        }
    };

    /**
     * Both rationale strings are built once, from the activity's resources.
     */
    public ImageApiHandler(WebApp webApp) {
        this.webApp = webApp;
        cameraRationale = webApp.getActivity().getResources().getString(R.string.app_name)
                + webApp.getActivity().getResources()
                .getString(R.string.solar_common_web_app_camera_permission_rationale);

        storageRationale = webApp.getActivity().getResources().getString(R.string.app_name)
                + webApp.getActivity().getResources()
                .getString(R.string.solar_common_web_app_storage_permission_rationale);

    }

    /**
     * Shares cameraRequestCode and pendingBean with openCamera; the bean type alone decides which
     * helper dispatchPendingCamera uses.
     */
    public void takePhoto(TakePhotoBean bean) {
        pendingBean = bean;
        if (EasyPermissions.hasPermissions(webApp.getActivity(), Manifest.permission.CAMERA)) {
            dispatchPendingCamera();
        } else {
            EasyPermissions.requestPermissions(webApp.getActivity(), cameraRationale, cameraRequestCode, Manifest.permission.CAMERA);
        }
    }

    public void openCamera(CameraBean bean) {
        pendingBean = bean;
        if (EasyPermissions.hasPermissions(webApp.getActivity(), Manifest.permission.CAMERA)) {
            dispatchPendingCamera();
        } else {
            EasyPermissions.requestPermissions(webApp.getActivity(), cameraRationale, cameraRequestCode, Manifest.permission.CAMERA);
        }
    }

    /**
     * If pendingBean is neither camera type, for example a ChooseImageBean parked before a camera
     * grant, nothing starts, but the slot is still cleared.
     */
    private void dispatchPendingCamera() {
        if (pendingBean instanceof TakePhotoBean) {
            pendingTakePhotoBean = (TakePhotoBean) pendingBean;
            getExamPicHelper().showPickPopup();
        } else if (pendingBean instanceof CameraBean) {
            pendingCameraBean = (CameraBean) pendingBean;
            getImagePickerHelper().takePhoto();
        }
        pendingBean = null;
    }

    /**
     * Sends any results that arrived before the page was ready. A buffered photo result is
     * replayed, including a cancel or error.
     */
    public void onReady() {
        ready = true;
        if (pendingTakePhotoBean != null && pendingPhotoResult) {
            sendTakePhotoResult(pendingCancel, pendingImageMeta);
        }
        // Each send method checks its own pending fields, so these calls do nothing when no
        // outcome is waiting.
        sendChooseResult();
        sendCameraResult();
    }

    @NonNull
    private ExamPicHelper getExamPicHelper() {
        if (examPicHelper == null) {
            examPicHelper = new ExamPicHelper(webApp.getActivity(), this);
        }
        return examPicHelper;
    }

    @Override
    public void onImageReady(ExamPicHelper.ImageMeta imageMeta) {
        handlePhotoResult(false, imageMeta);
    }

    @Override
    public void onError() {
        handlePhotoResult(false, null);
    }

    @Override
    public void onCancel() {
        handlePhotoResult(true, null);
    }

    /**
     * When the page is not ready, the outcome is stored, and a later outcome overwrites an earlier
     * one until onReady replays it.
     */
    private void handlePhotoResult(boolean cancel, ExamPicHelper.ImageMeta imageMeta) {
        if (ready) {
            sendTakePhotoResult(cancel, imageMeta);
        } else {
            this.pendingImageMeta = imageMeta;
            this.pendingCancel = cancel;
            this.pendingPhotoResult = true;
        }
    }

    /**
     * With questionId "q1", cancel false and no meta, the message is {"questionId":"q1",
     * "cancel":false, "imageMeta":{}}. Nothing is sent, and the buffer is kept, while
     * pendingTakePhotoBean is null.
     */
    private void sendTakePhotoResult(boolean cancel, ExamPicHelper.ImageMeta imageMeta) {
        if (pendingTakePhotoBean != null) {
            String result = imageMeta == null ? "{}" : JsonUtils.toJsonSafely(imageMeta);
            String format = "{\"questionId\":\"%s\", \"cancel\":%b, \"imageMeta\":%s}";
            String nativeMessage = String.format(Locale.CHINA,
                    format, pendingTakePhotoBean.getQuestionId(), cancel, result);
            invokeJs(pendingTakePhotoBean.getTrigger(), null, nativeMessage);
            pendingTakePhotoBean = null;
            pendingImageMeta = null;
            pendingPhotoResult = false;
        }
    }

    /**
     * Acknowledges a request with an empty object; with a null status, invokeJs passes [0,{}].
     */
    public void sendOkCallback(BaseBean bean) {
        if (bean != null && StringUtils.isNotEmpty(bean.callback)) {
            invokeJs(bean.callback, null, "{}");
        }
    }

    /**
     * Wraps jsonString in an array whose first item is the status string, or 0 when status is
     * null, then Base64-encodes it and calls window.functionName with that text. A name that is
     * null or fails JS_FUNCTION_NAME is dropped without a call.
     */
    public void invokeJs(String functionName, String status, String jsonString) {
        if (functionName == null || !JS_FUNCTION_NAME.matcher(functionName).matches()) {
            return;
        }
        String parameter = status == null ? "[0," + jsonString + "]" : "[\"" + status + "\"," + jsonString + "]";
        String data = Base64.encodeToString(parameter.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT breaks long output into lines, and the encoded text has to stay on one
        // line inside the JavaScript string literal.
        if (data.contains("\n")) {
            data = data.replaceAll("\n", "");
        }
        webApp.callback(String.format(Locale.CHINA, "javascript:window.%s(\"%s\")", functionName, data));
    }

    /**
     * The acknowledgment is sent right after the preview is handed to the helper, not when it
     * closes.
     */
    public void previewImage(PreviewImageBean bean) {
        getImagePickerHelper().previewImage(bean);
        sendOkCallback(bean);
    }

    public void openChooseImage(ChooseImageBean bean) {
        pendingBean = bean;
        if (EasyPermissions.hasPermissions(webApp.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            dispatchPendingChoose();
        } else {
            EasyPermissions.requestPermissions(webApp.getActivity(), storageRationale,
                    storageRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Called directly or after the storage grant; the ok callback goes out as soon as the chooser
     * starts, and the chosen images follow later through chooseImagesCallback.
     */
    public void dispatchPendingChoose() {
        if (pendingBean instanceof ChooseImageBean) {
            pendingChooseImageBean = (ChooseImageBean) pendingBean;
            getImagePickerHelper().chooseImage(pendingChooseImageBean);
            sendOkCallback(pendingChooseImageBean);
        }
        pendingBean = null;
    }

    /**
     * No permission check; a new upload replaces any earlier upload bean that is still pending.
     */
    public void uploadImage(UploadImageBean bean) {
        this.pendingUploadImageBean = bean;
        getImagePickerHelper().uploadImage(bean);
    }

    /**
     * All three listeners are attached only when the helper is created, so every helper call
     * reaches these callbacks.
     */
    private ImagePickHelper getImagePickerHelper() {
        if (imagePickerHelper == null) {
            imagePickerHelper = new ImagePickHelper(webApp.getActivity());
            this.imagePickerHelper.setChooseCallback(chooseImagesCallback);
            this.imagePickerHelper.setCameraCallback(cameraCallback);
            this.imagePickerHelper.setUploadListener(imageMetaCallback);
        }
        return imagePickerHelper;
    }

    /**
     * Sends only once ready; unlike the photo, choose and camera outcomes, a result that arrives
     * earlier is not stored here.
     */
    private void sendUploadResult(ExamPicHelper.ImageMeta imageMeta) {
        if (ready && pendingUploadImageBean != null) {
            boolean isError = imageMeta == null;
            if (pendingUploadImageBean.getCommonUploadImageBean() != null) {
                // The numeric code is passed only for a failure; success passes null with the
                // meta.
                pendingUploadImageBean.getCommonUploadImageBean().trigger(webApp, isError ? 1700 : null, imageMeta);
            } else {
                invokeJs(pendingUploadImageBean.getTrigger(),
                        isError ? "error" : null,
                        imageMeta == null ? "{}" : JsonUtils.toJsonSafely(imageMeta));
            }
            pendingUploadImageBean = null;
        }
    }

    private void sendCameraResult() {
        // An empty cameraImages array means cancelled and is reported with error status or code.
        if (ready && pendingCameraBean != null && cameraImages != null) {
            boolean isError = cameraImages.length == 0;
            if (pendingCameraBean.getCommonCameraBean() != null) {
                pendingCameraBean.getCommonCameraBean().trigger(webApp, isError ? 1600 : null, Arrays.asList(cameraImages));
            } else {
                invokeJs(pendingCameraBean.getTrigger(),
                        isError ? "error" : null,
                        JsonUtils.toJsonArray(cameraImages));
            }
            pendingCameraBean = null;
            cameraImages = null;
        }
    }

    private void sendChooseResult() {
        // A cancelled choice has an empty selectedImages array, so it is reported with "error", or
        // the numeric code when a common bridge bean is set.
        if (ready && pendingChooseImageBean != null && selectedImages != null) {
            boolean isError = selectedImages.length == 0;
            if (pendingChooseImageBean.getCommonChooseImageBean() != null) {
                pendingChooseImageBean.getCommonChooseImageBean().trigger(webApp, isError ? 1500 : null,
                        Arrays.asList(selectedImages));
            } else {
                invokeJs(pendingChooseImageBean.getTrigger(),
                        isError ? "error" : null,
                        JsonUtils.toJsonArray(selectedImages));
            }
            pendingChooseImageBean = null;
            selectedImages = null;
        }
    }


    /**
     * When requests of both kinds are pending, the same result goes to both helpers.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including cancels, are passed on only while a request of that kind is pending.
        if (pendingTakePhotoBean != null) {
            getExamPicHelper().onActivityResult(requestCode, resultCode, data);
        }

        if (pendingChooseImageBean != null || pendingCameraBean != null || pendingUploadImageBean != null) {
            getImagePickerHelper().onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array leaves allGranted true, so the pending request is
        // dispatched.
        boolean allGranted = true;
        for (int result: grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (requestCode == cameraRequestCode) {
                dispatchPendingCamera();
            } else if (requestCode == storageRequestCode) {
                dispatchPendingChoose();
            }
        } else {
            // On denial a toast names the app for a matching code, and pendingBean is cleared for
            // any code, so the parked request is dropped.
            String appName = ResourceUtils.getString(R.string.app_name);
            if (requestCode == cameraRequestCode) {
                ToastUtils.showToast(R.string.solar_common_camera_permission_format, appName);
            } else if (requestCode == storageRequestCode) {
                ToastUtils.showToast(R.string.solar_common_storage_permission_format, appName);
            }
            pendingBean = null;
        }
    }

}
