package com.vallenix.android.leo.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Implementations also receive auto-focus results, since this extends Camera.AutoFocusCallback.
 * The boolean switches and parameter hooks below let the host decide focus, flash, sizes and
 * capture handling.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

    void onCameraOpened();

    void onCameraClosed();

    /**
     * @return the shutter callback used when taking a picture.
     */
    Camera.ShutterCallback getShutterCallback();

    boolean isAutoFocusEnabled();

    /**
     * Callback for the raw picture data.
     *
     * @param data the data of the picture.
     */
    void onRawPictureCaptured(CaptureOptions captureOptions, byte[] data);

    /**
     * Callback for the captured bitmap.
     *
     * @param data
     *            the captured picture.
     */
    void onBitmapCaptured(CaptureOptions captureOptions, Bitmap data);

    /**
     * @param params
     *            the initial camera settings.
     * @return the final camera settings.
     */
    Camera.Parameters finalizeParameters(Camera.Parameters params);

    /**
     * @param params
     *            the default camera settings.
     * @return the configured camera settings.
     */
    Camera.Parameters configureParameters(Camera.Parameters params);

    /**
     * Returns the preview size to use.
     */
    Camera.Size getPreviewSize(int width, int height, Camera.Parameters parameters);

    /**
     * Returns the picture size to use.
     */
    Camera.Size getPictureSize(int width, int height, int displayRotation, Camera.Parameters parameters);

    boolean isFullSizeImage();

    boolean isFlashEnabled();

    /**
     * @return the aspect ratio of the camera, as width:height.
     */
    float getAspectRatio();

    CameraOrientation getOrientationConfig();
}
