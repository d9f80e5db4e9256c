package com.vallenix.android.leo.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.leo.fragment.base.LeoBaseFragment;
import com.vallenix.android.solarcommon.util.ApeLog;

/**
 * TargetApi only suppresses lint for API 9 calls; it adds no runtime version check.
 */
@TargetApi(9)
public class CameraFragment extends LeoBaseFragment {
    private CameraView cameraView = null;
    private CameraHost host = null;

    @Override
    public View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every method below that delegates to cameraView needs the view created first; before
        // that, cameraView is null.
        cameraView = new CameraView(getActivity());
        // The host is read only here. setHost must run before the view is created, or the view
        // keeps the earlier host. With none set, a CameraHelper is created.
        cameraView.setHost(getCameraHost());
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera view resumes after the fragment and pauses before it, mirroring the lifecycle
        // order.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        cameraView.onPause();
        super.onPause();
    }

    public CameraHost getCameraHost() {
        if (host == null) {
            host = new CameraHelper(getActivity());
        }

        return host;
    }

    /**
     * @return the preview size as the camera gives it (landscape), or null before the camera is
     * open.
     */
    public android.util.Size getPreviewSize() {
        return cameraView.getPreviewSize();
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    /**
     * Take a picture with the default flags.
     */
    public void takePictureDefault() {
        // Defaults: no UTC time in the filename, and the picture is marked as an estimation
        // picture.
        takePicture(false, true);
    }

    /**
     * Take a picture.
     */
    public void takePicture(boolean addUtcInFilename, boolean isEstimationPic) {
        cameraView.takePicture(addUtcInFilename, isEstimationPic);
    }

    /**
     * Take a picture.
     */
    public void takePicture(CaptureOptions captureOptions) {
        cameraView.takePicture(captureOptions);
    }

    /**
     * Do auto-focusing.
     */
    public void autoFocus() {
        cameraView.autoFocus();
    }

    /**
     * Stop auto-focusing.
     */
    public void cancelAutoFocus() {
        cameraView.cancelAutoFocus();
    }

    /**
     * @see android.hardware.Camera.Parameters
     */
    public String getFlashMode() {
        return cameraView.getFlashMode();
    }

    public void setFlashMode(String mode) {
        cameraView.setFlashMode(mode);
    }

    /**
     * @return the Camera.Parameters instance, or null if it can't be read.
     */
    public Camera.Parameters getParameters() {
        // Any Throwable is logged and turned into null, so callers must check for null.
        try {
            return cameraView.getParams();
        } catch (Throwable e) {
            ApeLog.error(getActivity(), e);
            return null;
        }
    }

    public void setParameters(Camera.Parameters params) {
        cameraView.setParams(params);
    }

    /**
     * @return the width of the camera view.
     */
    public int getCameraWidth() {
        return cameraView.getWidth();
    }

    /**
     * @return the height of the camera view.
     */
    public int getCameraHeight() {
        return cameraView.getHeight();
    }
}
