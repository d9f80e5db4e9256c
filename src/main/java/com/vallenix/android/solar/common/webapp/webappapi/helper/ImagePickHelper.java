/*
 * Serves a web page's image requests: takePhoto and chooseImage start activities whose results the
 * host must forward to onActivityResult, previewImage only delegates, and uploadImage reuses
 * ExamPicHelper.upload. The ImageChooser is looked up in GlobalConfig on each call, so choosing
 * and previewing work only while one is configured. Each result goes to whichever listener is set
 * when the result arrives; with none set, the result is dropped.
 */
package com.vallenix.android.solar.common.webapp.webappapi.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.base.ImageChooser;
import com.vallenix.android.solar.common.util.FileUriHelper;
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean;
import com.vallenix.android.solar.common.webapp.webappapi.bean.UploadImageBean;

import java.io.File;

/**
 * Image actions a web page asks for: take a photo, choose images (through the configured
 * ImageChooser), preview images and upload a local image; results go to the listeners set here.
 */
public class ImagePickHelper {

    public interface ChooseResultListener {
        void onChooseResult(@NonNull String[] images);

        void onChooseCancelled();
    }

    public interface CameraResultListener {
        void onCameraResult(@NonNull String image);

        void onCameraCancelled();
    }

    public interface ImageUploadListener {
        void onUploadSuccess(ExamPicHelper.ImageMeta imageMeta);

        void onUploadFailed();
    }

    /**
     * These values differ from ExamPicHelper's codes, so both helpers can receive the same
     * forwarded results and each ignores the other's.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x4e11;
    private static final int REQUEST_CHOOSE = 0x4e12;

    private final Activity activity;
    private ChooseResultListener chooseCallback;
    private CameraResultListener cameraCallback;
    private ImageUploadListener uploadListener;
    /**
     * Set by takePhoto and read when its result comes back; a later takePhoto replaces it.
     */
    private File photoFile;

    public ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    public void setChooseCallback(ChooseResultListener chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    public void setCameraCallback(CameraResultListener cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public void setUploadListener(ImageUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void takePhoto() {
        photoFile = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.toUri(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void chooseImage(ChooseImageBean bean) {
        ImageChooser chooser = GlobalConfig.INSTANCE.getImageChooser();
        if (chooser != null) {
            chooser.chooseImage(activity, bean, REQUEST_CHOOSE);
        } else if (chooseCallback != null) {
            chooseCallback.onChooseCancelled();
        }
    }

    public void previewImage(PreviewImageBean bean) {
        ImageChooser chooser = GlobalConfig.INSTANCE.getImageChooser();
        // With no chooser the preview request is ignored without any callback.
        if (chooser != null) {
            chooser.previewImage(activity, bean);
        }
    }

    /**
     * Uploads the image at the bean's local path; a missing file fails at once.
     */
    public void uploadImage(UploadImageBean bean) {
        // A null bean, a null path, or a path naming a directory or nothing all count as a missing
        // file.
        File file = bean == null || bean.getLocalPath() == null ? null : new File(bean.getLocalPath());
        if (file == null || !file.isFile()) {
            if (uploadListener != null) {
                uploadListener.onUploadFailed();
            }
            return;
        }
        // Results arrive on the main thread, and uploadListener is read only then, so a listener
        // replaced during the upload gets the result.
        ExamPicHelper.upload(file, new ExamPicHelper.UploadCallback() {
            @Override
            public void onUploaded(ExamPicHelper.ImageMeta imageMeta) {
                if (uploadListener != null) {
                    uploadListener.onUploadSuccess(imageMeta);
                }
            }

            @Override
            public void onFailed() {
                if (uploadListener != null) {
                    uploadListener.onUploadFailed();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        // Unlike ExamPicHelper, every camera failure, including a non-OK result or a missing file,
        // is reported as a cancel; with no camera callback set, the result is not handled at all.
        if (requestCode == REQUEST_TAKE_PHOTO && cameraCallback != null) {
            if (ok && photoFile != null && photoFile.exists()) {
                cameraCallback.onCameraResult(photoFile.getAbsolutePath());
            } else {
                cameraCallback.onCameraCancelled();
            }
        } else if (requestCode == REQUEST_CHOOSE && chooseCallback != null) {
            ImageChooser chooser = GlobalConfig.INSTANCE.getImageChooser();
            // Paths come from the chooser configured now, not necessarily the one that started the
            // choice; a null from it, a non-OK result or no data all count as cancelled.
            String[] paths = ok && data != null && chooser != null ? chooser.getChosenPaths(data) : null;
            if (paths != null) {
                chooseCallback.onChooseResult(paths);
            } else {
                chooseCallback.onChooseCancelled();
            }
        }
    }
}
