package com.vallenix.android.leo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * The default camera host: portrait preview, auto focus and flash allowed, picture and preview
 * sizes chosen by CameraSizeChooser. Subclasses adjust the parameters in setupParameters, the
 * picture size in chooseSize and take the JPEG data in onCapture.
 */
public class CameraHelper implements CameraHost {
    protected final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onCameraOpened() {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public Camera.ShutterCallback getShutterCallback() {
        return null;
    }

    @Override
    public boolean isAutoFocusEnabled() {
        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onRawPictureCaptured(CaptureOptions captureOptions, byte[] data) {
        onCapture(captureOptions, data);
    }

    @Override
    public void onBitmapCaptured(CaptureOptions captureOptions, Bitmap data) {
    }

    /**
     * Receives the JPEG data of a capture.
     */
    public void onCapture(CaptureOptions options, byte[] data) {
    }

    @Override
    public Camera.Parameters finalizeParameters(Camera.Parameters params) {
        return params;
    }

    @Override
    public Camera.Parameters configureParameters(Camera.Parameters params) {
        return setupParameters(params);
    }

    /**
     * Adjusts the camera parameters before the sizes are chosen.
     */
    public Camera.Parameters setupParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /**
     * The preview size closest to the picture size's shape that fits the view.
     */
    @Override
    public Camera.Size getPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size picture = parameters.getPictureSize();
        int w = picture != null ? picture.width : width;
        int h = picture != null ? picture.height : height;
        return CameraSizeChooser.chooseBestSize(this, w, h, parameters, false, 0.05, 0,
                Math.max(1, width) * Math.max(1, height));
    }

    @Override
    public Camera.Size getPictureSize(int width, int height, int displayRotation, Camera.Parameters parameters) {
        return chooseSize(width, height, parameters);
    }

    /**
     * The picture size for a view of width x height.
     */
    public Camera.Size chooseSize(int width, int height, Camera.Parameters parameters) {
        return CameraSizeChooser.chooseBestSize(this, width, height, parameters, true, 0.1, 0, Integer.MAX_VALUE);
    }

    @Override
    public boolean isFullSizeImage() {
        return true;
    }

    @Override
    public boolean isFlashEnabled() {
        return true;
    }

    @Override
    public float getAspectRatio() {
        return 0.75f;
    }

    @Override
    public CameraOrientation getOrientationConfig() {
        return CameraOrientation.PORTRAIT;
    }
}
