/*
 * Holds one shared handle to the device's first back-facing camera, opening it on demand and
 * handing the same object to every caller until it is released. The synchronized open and release
 * share the camera field. keepCameraOpenOnBackgroundForOnce sets a one-shot flag that makes the
 * next release keep the camera open and then reset the flag. Whether that skip is allowed is fixed
 * once, in the constructor.
 */
package com.vallenix.android.solar.common.util;

import android.hardware.Camera;
import android.os.Build;

import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.exception.CameraOccupiedException;
import com.vallenix.android.solarcommon.exception.NoCameraException;
import com.vallenix.android.solarcommon.util.ApeLog;

public enum CameraManager {
    // singleton以enum实现，保证唯一性，且线程安全
    instance;

    private int cameraId = -1; // 缓存后置摄像头的id
    private Camera camera;
    private boolean isNeedToRelease = true; // 为false时下一次release不释放camera
    private boolean isAllowCameraOpenOnBackground; // 是否允许camera在后台保持打开

    public static CameraManager getInstance() {
        return instance;
    }

    CameraManager() {
        // The background hold is allowed only when the device has no notch and runs below API 26
        // (O); for example, a device without a notch on API 25 gives true.
        isAllowCameraOpenOnBackground = !(StatusBarUtils.isNotch() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * Scans cameras in index order and caches the first back-facing index. If no back camera
     * exists the field stays -1, so every later call scans again.
     */
    public int getCameraId() {
        if (cameraId < 0) {
            int num = Camera.getNumberOfCameras();
            if (num > 0) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < num; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
            }
        }
        return cameraId;
    }

    public boolean isFFC() {
        return false;
    }

    /**
     * A camera that is already held is returned as is, so repeated calls share one handle.
     * Camera.open signals failure with a RuntimeException, which is rethrown as
     * CameraOccupiedException.
     */
    public synchronized Camera open() throws CameraOccupiedException, NoCameraException {
        if (camera != null) {
            return camera;
        }
        int cameraId = getCameraId();
        if (cameraId < 0) {
            throw new NoCameraException();
        }
        try {
            camera = Camera.open(cameraId);
            ApeLog.debug(getClass().getSimpleName(), "camera is opened");
            AppComponents.getInstance().getLogger().onMessages(new String[]{"event", "openCamera"});
            return camera;
        } catch (RuntimeException e) {
            throw new CameraOccupiedException(e);
        }
    }

    public synchronized void release() {
        // Both a skipped release and a call with no camera reset the flag to true, so a skip lasts
        // for exactly one call.
        if (!isNeedToRelease || camera == null) {
            isNeedToRelease = true; // 跳过本次释放后恢复为默认
            return;
        }
        camera.release();
        ApeLog.debug(getClass().getSimpleName(), "camera is released");
        AppComponents.getInstance().getLogger().onMessages(new String[]{"event", "releaseCamera"});
        // Clearing the field lets the next open create a new camera and makes isCameraPreloaded
        // return false.
        camera = null;
    }

    /*
    允许后台保持相机打开时，让下一次release不释放camera
     */
    public void keepCameraOpenOnBackgroundForOnce() {
        // When the background hold is not allowed, this call has no effect.
        if (isAllowCameraOpenOnBackground)
            isNeedToRelease = false;
    }

    public boolean isCameraPreloaded() {
        return camera != null;
    }

    public boolean isAllowCameraOpenOnBackground() {
        return isAllowCameraOpenOnBackground;
    }
}
