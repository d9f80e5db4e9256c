/*
 * Shows a live preview from the legacy android.hardware.Camera API and takes pictures, with a
 * CameraHost supplying the parameters and receiving the results. State is shared across calls
 * through four flags and references: camera is set by onResume and cleared by onPause,
 * surfaceReady follows the SurfaceHolder callbacks, previewing guards startPreview and
 * stopPreview, and autoFocusing reports a focus in progress. The preview starts from whichever of
 * onResume or surfaceChanged comes once both a camera and a surface exist. setHost must be called
 * before onResume, because onResume, onPause and startPreview use host without a null check.
 */
package com.vallenix.android.leo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.util.ApeLog;

/**
 * Camera preview on a SurfaceView. The camera comes from CameraManager when the view resumes (the
 * screen releases it when it pauses); the host configures it. Once the parameters are applied the
 * broadcast "eaglecamera.parameters.set.complete" is sent. A picture's data is handed to the host
 * on a thread of its own, so the host may wait for the UI.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private CameraHost host;
    private Camera camera;
    /**
     * Cached by startPreview and lazily by getPreviewSize; onPause does not clear it, so it keeps
     * the last camera's size.
     */
    private Camera.Size previewSize;
    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; onResume starts
     * the preview only when it is true.
     */
    private boolean surfaceReady = false;
    /**
     * True only between a successful camera.startPreview and the next stopPreview or picture;
     * startPreview returns early while it is true, and takePicture and autoFocus do nothing while
     * it is false.
     */
    private boolean previewing = false;
    private boolean autoFocusing = false;

    public CameraView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public void onResume() {
        try {
            camera = CameraManager.getInstance().open();
        } catch (Exception e) {
            // No camera, or another app holds it: the view stays empty.
            ApeLog.error(this, e);
            camera = null;
            // Returning here skips host.onCameraOpened, so the host is told only of cameras that
            // actually opened.
            return;
        }
        host.onCameraOpened();
        if (surfaceReady) {
            // If the surface does not exist yet, surfaceChanged starts the preview later instead.
            startPreview();
        }
    }

    public void onPause() {
        if (camera == null) {
            return;
        }
        // Focus is cancelled before the preview stops, while the camera reference is still set;
        // once camera is null, takePicture and autoFocus return early.
        cancelAutoFocus();
        stopPreview();
        camera = null;
        host.onCameraClosed();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
        // startPreview returns early while previewing is true, so the preview is stopped first to
        // make it reapply the sizes for the new surface dimensions.
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }

    private void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            // The sensor is landscape and the view portrait, so the view's sides are swapped.
            int width = Math.max(getHeight(), getWidth());
            int height = Math.min(getHeight(), getWidth());
            // The host sees the parameters in a fixed order: configureParameters first, then the
            // two size queries against those, and finalizeParameters last, after both sizes are
            // set; a null size leaves the camera's current size in place.
            Camera.Parameters params = host.configureParameters(camera.getParameters());
            Camera.Size pictureSize = host.getPictureSize(width, height, host.getOrientationConfig().getDisplayDegrees(), params);
            if (pictureSize != null) {
                params.setPictureSize(pictureSize.width, pictureSize.height);
            }
            Camera.Size size = host.getPreviewSize(width, height, params);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            params = host.finalizeParameters(params);
            camera.setParameters(params);
            // Read back after setParameters, so previewSize holds what the camera reports rather
            // than what the host asked for.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(host.getOrientationConfig().getDisplayDegrees());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Reached only if every step above succeeded; an exception skips this and the
            // broadcast, leaving previewing false so a later call tries again.
            previewing = true;
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new IntentHolder("eaglecamera.parameters.set.complete").getIntent());
        } catch (Exception e) {
            ApeLog.error(this, e);
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                ApeLog.error(this, e);
            }
        }
        // Cleared even when stopPreview throws or there is no camera, so the next startPreview is
        // not blocked.
        previewing = false;
    }

    /**
     * @param addUtcInFilename not used: the picture is not written to a file here.
     * @param isEstimationPic  whether the picture is for a check, which needs the JPEG data.
     */
    public void takePicture(boolean addUtcInFilename, boolean isEstimationPic) {
        // Autofocus follows host.isAutoFocusEnabled through the CaptureOptions constructor, and
        // the shutter sound stays on.
        takePicture(new CaptureOptions(host).setReturnData(isEstimationPic));
    }

    public void takePicture(final CaptureOptions options) {
        if (camera == null || !previewing) {
            return;
        }
        // Both the options and the host must allow autofocus; the capture runs in the focus
        // callback whether or not focus succeeded.
        if (options.isAutoFocus() && host.isAutoFocusEnabled()) {
            autoFocusing = true;
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    autoFocusing = false;
                    capture(options);
                }
            });
        } else {
            capture(options);
        }
    }

    private void capture(final CaptureOptions options) {
        try {
            // A failure to set the sound is logged and the picture is still taken.
            camera.enableShutterSound(options.isPlaySound());
        } catch (RuntimeException e) {
            ApeLog.error(this, e);
        }
        // Only the shutter and JPEG callbacks are given; the raw callback is null.
        camera.takePicture(host.getShutterCallback(), null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {
                // The camera stops its preview after a capture.
                previewing = false;
                // A new thread per picture keeps the host's work, including bitmap decoding, off
                // the thread that delivers the camera callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (options.isReturnData()) {
                            host.onRawPictureCaptured(options, data);
                        } else {
                            // decodeByteArray gives null for data it cannot decode, so
                            // onBitmapCaptured may receive null in either case.
                            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                            host.onBitmapCaptured(options, bitmap);
                        }
                    }
                }, "camera-capture").start();
            }
        });
    }

    public void autoFocus() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            autoFocusing = true;
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    autoFocusing = false;
                    host.onAutoFocus(success, cam);
                }
            });
        } catch (RuntimeException e) {
            // The flag is reset here because no callback will come to clear it.
            autoFocusing = false;
            ApeLog.error(this, e);
        }
    }

    public void cancelAutoFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            ApeLog.error(this, e);
        }
        autoFocusing = false;
    }

    public boolean isAutoFocusing() {
        return autoFocusing;
    }

    public boolean isCameraNotNull() {
        return camera != null;
    }

    /**
     * This method and the three below need an open camera; with camera null they throw
     * NullPointerException.
     */
    public String getFlashMode() {
        return camera.getParameters().getFlashMode();
    }

    public void setFlashMode(String mode) {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(mode);
        camera.setParameters(params);
    }

    public Camera.Parameters getParams() {
        return camera.getParameters();
    }

    public void setParams(Camera.Parameters params) {
        camera.setParameters(params);
    }

    /**
     * The preview size as the camera gives it (landscape), or null before the camera is open.
     */
    public Size getPreviewSize() {
        // Fills the cache when startPreview has not stored it yet; each call returns a new Size.
        if (previewSize == null && camera != null) {
            previewSize = camera.getParameters().getPreviewSize();
        }
        return previewSize == null ? null : new Size(previewSize.width, previewSize.height);
    }
}
