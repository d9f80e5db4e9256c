/*
 * Drives camera autofocus from screen taps, from the camera-parameters-ready broadcast and from
 * the accelerometer noticing that the device has come to rest, then hands captured bytes to a
 * PhotoCallback. onCreate installs the inner FocusCamera as camera host, innerCreateView wraps the
 * base CameraView in a layout with a focus overlay, and onResume attaches the touch and sensor
 * listeners. focusAt turns a screen point into a rectangle, rotates and scales it into the
 * camera's area space and starts autofocus. FocusCamera.onAutoFocus then ends the cycle, retries
 * on a wider strip through focusOnArea, or resumes a capture that waited for focus. The flags
 * focusing, capturing, parametersReady and focusEnabled are shared by these paths to gate focusAt,
 * and setCallback must be called before any focus or capture because the callback is used without
 * a null check.
 */
package com.vallenix.android.leo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.camera.CameraHelper;
import com.vallenix.android.leo.camera.CameraSizeChooser;
import com.vallenix.android.leo.camera.CameraView;
import com.vallenix.android.leo.camera.CaptureOptions;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.ui.CameraFocusView;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;
import java.util.List;

public class CameraFocusFragment extends com.vallenix.android.leo.camera.CameraFragment implements SensorEventListener {
    /**
     * Supplies the page name for click logging and receives focus start and end and the captured
     * bytes.
     */
    public PhotoCallback callback;

    private SensorManager sensorManager;


    /**
     * Low-pass filtered accelerometer vector used as the gravity estimate; each raw reading minus
     * it gives the per-axis movement.
     */
    private float[] gravity;
    /**
     * Set by a jolt above 0.6 per axis and cleared once all axes settle below 0.3; the clearing
     * step triggers a center refocus.
     */
    private boolean motionDetected = false;

    private CameraView cameraView;
    private FocusCamera focusCamera;

    /**
     * Point whose area was last turned into focusArea; starting at -1 makes the first call compute
     * it, and an unchanged point reuses the stored area.
     */
    private float lastFocusX = -1, lastFocusY = -1;
    /**
     * Set only by tap focus; while true, non-tap focus requests are ignored until resetRunnable
     * clears it 2000 ms after autofocus ends.
     */
    private boolean focusing = false;
    /**
     * Set by takePictureDefault and reset in onResume; while true, focusAt and sensor handling do
     * nothing.
     */
    private boolean capturing = false;
    private boolean parametersReady = false;
    /**
     * Throttle cleared by each accepted focusAt and restored 800 ms later on the worker, so
     * requests closer together than that are dropped.
     */
    private boolean focusEnabled = true;
    /**
     * True while the fallback strip from focusOnArea is active, so onAutoFocus ends the cycle even
     * on failure instead of retrying again.
     */
    private boolean useFocusArea = false;
    /**
     * Last tap area in camera coordinates (-1000..1000); null until the first area-based focus, in
     * which case focusOnArea does nothing.
     */
    private Rect focusArea = null;
    private boolean pendingFlag = false;

    private CameraFocusView focusView;

    public interface PhotoCallback {
        String getPageName();

        void onShutter(byte[] data);

        void onFocusStart();

        void onFocusEnd();

        void onPictureCaptured(byte[] data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        focusCamera = new FocusCamera(getActivity());
        setHost(focusCamera);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gravity = new float[]{0, 0, 0};
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting here keeps a capture or tap focus cut short by a pause from blocking focus
        // after resume.
        focusing = false;
        capturing = false;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch even without autofocus, so the view keeps
                // delivering the gesture through ACTION_UP.
                if (!((FocusCamera) getCameraHost()).autoFocusSupported) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Throwables from camera calls are swallowed so a failing camera cannot
                        // crash the touch handler.
                        focusAt(event.getX(), event.getY(), true);
                    } catch (Throwable e) {

                    }
                }
                return true;
            }
        });
    }

    public CameraView getCameraView() {
        return this.cameraView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching both listeners stops new focus requests from reaching a camera that is paused.
        cameraView.setOnTouchListener(null);
        sensorManager.unregisterListener(this);
    }

    @Override
    public View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base CameraView is moved into the preview container; onResume relies on it having
        // been assigned here.
        cameraView = (CameraView) super.innerCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_leo_camera, container, false);
        ViewGroup preview = root.findViewById(R.id.preview);
        preview.addView(cameraView);
        focusView = root.findViewById(R.id.focus);

        return root;
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().
                addCallback("eaglecamera.parameters.set.complete", this);
    }


    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("eaglecamera.parameters.set.complete".equals(intent.getAction())) {
            // First focus goes to the view center once parameters are applied; click=false means
            // it yields to a tap focus already running.
            parametersReady = true;
            try {
                if (((FocusCamera) getCameraHost()).autoFocusSupported) {
                    focusAt(getCameraWidth() / 2, getCameraHeight() / 2, false);
                }
            } catch (Throwable t) {
            }
        }
    }


    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns true; requests are dropped before parametersReady, during capture, during the
     * 800 ms throttle, and, for non-tap calls, while a tap focus is running.
     */
    public boolean focusAt(float x, float y, boolean click) {
        if (((!click) && focusing) || (!parametersReady) || capturing) {
            return true;
        }

        if (!focusEnabled) {
            return true;
        }

        if (click) {
            logger.logClick(this.callback.getPageName(), "touchFocus");
        }

        // The focus square is a third of the view, e.g. 360x480 for a 1080x1440 view, giving an
        // indicator radius of 135.
        int width = getCameraWidth() / 3;
        int height = getCameraHeight() / 3;
        cancelAutoFocus();
        if (isFocusAreaSupported()) {
            // Clamping keeps the square inside the view: a tap at (100,200) gives x0 = clamp(-80,
            // 0, 720) = 0 and y0 = 0, so the square is (0,0,360,480).
            int x0 = clamp((int) (x - width / 2), 0, getCameraWidth() - width);
            int y0 = clamp((int) (y - height / 2), 0, getCameraHeight() - height);
            Rect screenArea = new Rect(x0, y0, x0 + width, y0 + height);
            focusView.setCircleX((int) x);
            focusView.setCircleY((int) y);
            focusView.setRadius(3 * width / 8);
            focusView.invalidate();
            focusView.startFocusAnimation();

            // Recomputing only for a new point avoids pushing identical parameters again for
            // repeated taps at the same spot.
            if (lastFocusX != x || lastFocusY != y) {
                lastFocusX = x;
                lastFocusY = y;
                Rect cameraArea = rotateRect(screenArea);

                // map to the camera's focus coordinate space (-1000..1000)
                focusArea = new Rect();
                // Continuing the example, the rotated rect (0,720,480,1080) maps with 1440 and
                // 1080 to (-1000,333,-334,1000).
                focusArea.set(cameraArea.left * 2000 / getCameraHeight() - 1000,
                        cameraArea.top * 2000 / getCameraWidth() - 1000,
                        cameraArea.right * 2000 / getCameraHeight() - 1000,
                        cameraArea.bottom * 2000 / getCameraWidth() - 1000);
                setFocusArea(focusArea);
            }
            cancelAutoFocus();
            autoFocus();
            callback.onFocusStart();
            // Only taps mark focusing, so sensor and broadcast requests cannot block a later tap.
            if (click) {
                focusing = true;
            }
            // Marks this as the primary attempt, so a failed autofocus falls back to focusOnArea.
            useFocusArea = false;
        } else {
            // Without focus-area support the indicator is centered whatever the tap point, and
            // focus runs over the default area.
            if (focusCamera.autoFocusSupported) {
                focusView.setCircleX(getCameraWidth() / 2);
                focusView.setCircleY(getCameraHeight() / 2);
                focusView.setRadius(3 * width / 8);
                focusView.invalidate();

                focusView.startFocusAnimation();

                cancelAutoFocus();
                autoFocus();
                callback.onFocusStart();
            }
        }

        focusEnabled = false;

        LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                focusEnabled = true;
            }
        }, 800);
        return true;
    }

    /**
     * Fallback after a failed primary autofocus: reports failure at once when areas are
     * unsupported, otherwise refocuses on the larger strip above or below the tapped area.
     */
    private void focusOnArea() {
        cancelAutoFocus();
        if (!isFocusAreaSupported()) {
            focusView.setFocusResult(false);
            callback.onFocusEnd();
            return;
        }

        if (focusArea == null) {
            return;
        }

        Rect totalArea = new Rect(-1000, -1000, 1000, 1000);
        Rect newFocusArea = chooseFocusRect(totalArea, focusArea);
        if (newFocusArea == null) {
            return;
        }
        setFocusArea(newFocusArea);
        cancelAutoFocus();
        autoFocus();
        callback.onFocusStart();
        useFocusArea = true;
    }

    /**
     * The strips span the full width; for (-1000,333,-334,1000) the top strip has area 2000*1333
     * and the bottom has 0, so top is chosen, and bottom wins only when more than 10% larger.
     */
    private Rect chooseFocusRect(Rect totalArea, Rect focusArea) {
        Rect chosenRect;
        Rect top = new Rect(totalArea.left, totalArea.top, totalArea.right, focusArea.top);
        Rect bottom = new Rect(totalArea.left, focusArea.bottom, totalArea.right, totalArea.bottom);
        if (top.width() * top.height() * 1.1 < bottom.width() * bottom.height()) {
            chosenRect = bottom;
        } else {
            chosenRect = top;
        }
        // Zeroing the last point makes the next tap rebuild focusArea instead of reusing it, since
        // the camera now holds the strip.
        lastFocusX = 0;
        lastFocusY = 0;
        return chosenRect;
    }


    public boolean isFocusAreaSupported() {
        // Focus areas need API 14 or later, readable parameters and at least one supported area.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        } else {
            if (getParameters() == null) return false;
            return getParameters().getMaxNumFocusAreas() > 0;
        }
    }


    private void setFocusArea(Rect area) {
        List<Camera.Area> areaList = new LinkedList<Camera.Area>();
        // A weight of 1000 is the highest Camera.Area weight; with a single area it only marks the
        // rectangle as used.
        areaList.add(new Camera.Area(area, 1000));
        Camera.Parameters parameters = getParameters();
        if (parameters == null) return;
        // Metering follows the focus area only where the camera supports metering areas.
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areaList);
        }
        ApeLog.debug("focus area: ", areaList.get(0).rect.left + ", " + areaList.get(0).rect.top + ", " + areaList.get(0).rect.right + ", " + areaList.get(0).rect.bottom + ", ");

        parameters.setFocusAreas(areaList);
        setParameters(parameters);
    }

    private int clamp(int x, int min, int max) {
        // The upper bound is checked first; callers always pass min 0 and a non-negative max.
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    private Rect rotateRect(Rect screenRect) {
        int height = getCameraWidth();
        // Rotates by 90 degrees: screen y becomes camera x and screen x, measured back from the
        // view width, becomes camera y, which is why focusAt scales x by the height and y by the
        // width.
        return new Rect(screenRect.top, height - screenRect.right, screenRect.bottom, height - screenRect.left);
    }

    @Override
    public void takePictureDefault() {
        // If autofocus is running, capturing stays set and onAutoFocus calls this again once focus
        // completes.
        capturing = true;
        if (cameraView.isAutoFocusing()) {
            return;
        }
        CaptureOptions options = new CaptureOptions(getCameraHost());
        focusView.setCircleX(getCameraWidth() / 2);
        focusView.setCircleY(getCameraHeight() / 2);
        focusView.startShutterAnim();

        // Autofocus is turned off for the capture because focus is handled by this fragment
        // beforehand.
        super.takePicture(options.setAutoFocus(false).setPlaySound(true).setReturnData(true));
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (capturing) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Each new reading contributes 20% to the gravity estimate.
        final float alpha = 0.8f;

        // low-pass filter to isolate gravity
        gravity[0] = alpha * gravity[0] + (1 - alpha) * x;
        gravity[1] = alpha * gravity[1] + (1 - alpha) * y;
        gravity[2] = alpha * gravity[2] + (1 - alpha) * z;

        double gVal = Math.pow((Math.pow(gravity[0], 2) +
                Math.pow(gravity[1], 2) + Math.pow(gravity[2], 2)), 0.5);

        double scalar = (gVal - SensorManager.GRAVITY_EARTH);

        // Readings are only judged while the filtered magnitude is within 3 m/s² of Earth gravity,
        // which excludes the warm-up from zero and strong sustained acceleration.
        if (Math.abs(scalar) < 3) {

            float deltaX = Math.abs(x - gravity[0]);
            float deltaY = Math.abs(y - gravity[1]);
            float deltaZ = Math.abs(z - gravity[2]);

            if (motionDetected) {

                // device came to rest after moving: refocus at the center
                if (deltaX < 0.3 && deltaY < 0.3 && deltaZ < 0.3) {
                    motionDetected = false;
                    try {
                        focusAt(getCameraWidth() / 2, getCameraHeight() / 2, false);
                    } catch (Exception ex) {

                    }
                }
            } else {
                // The gap between the 0.6 start and 0.3 stop thresholds keeps small tremors from
                // toggling the state.
                if (deltaX > 0.6 || deltaY > 0.6 || deltaZ > 0.6) {
                    motionDetected = true;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Camera host that picks focus mode, probes flash support, reacts to autofocus results and
     * delivers captures; autoFocusSupported is written in setupParameters and read by the
     * fragment's touch and broadcast handlers.
     */
    public class FocusCamera extends CameraHelper {
        public boolean autoFocusSupported;
        public Runnable resetRunnable;
        public boolean firstOpen = true;

        public FocusCamera(Context context) {
            super(context);
        }

        @Override
        public Camera.Parameters setupParameters(Camera.Parameters parameters) {

            List<String> focusModes = parameters.getSupportedFocusModes();
            // autoFocusSupported is only ever set true here and is also persisted in the
            // preference store.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusSupported = true;
            }
            getPrefStore().setCameraAutofocus(autoFocusSupported);

            if (firstOpen) {
                logger.logTimeFinish("openCamera");
                firstOpen = false;
            }
            // Flash probing runs only while the stored value is "Unknown"; the torch-mode check is
            // written after the feature loop, so it decides the stored result, and a broadcast
            // then announces it.
            if ("Unknown".equals(getPrefStore().getCameraSupportFlash())) {
                FeatureInfo[] features = getActivity().getPackageManager().getSystemAvailableFeatures();
                for (FeatureInfo feature : features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                        PrefStore.getInstance().setCameraSupportFlash(true);
                        break;
                    }
                }

                if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    getPrefStore().setCameraSupportFlash(true);
                } else {
                    getPrefStore().setCameraSupportFlash(false);
                }
                mContextDelegate.sendMessage(new IntentHolder("eagleis.support.flash.update"));

                return parameters;
            }
            return parameters;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A capture that waited for focus proceeds now, shown as successful whatever the focus
            // outcome.
            if (capturing) {
                focusView.setFocusResult(true);
                takePictureDefault();
            }
            // Success, a finished fallback attempt or a capture end the cycle; only a failed
            // primary attempt goes on to the fallback strip.
            if ((capturing) || (useFocusArea) || (success)) {
                if (!capturing) {
                    focusView.setFocusResult(success);
                }

                // Created once and reused so removeFromWorker can cancel an earlier pending reset,
                // leaving only the latest 2000 ms timer.
                if (null == resetRunnable) {
                    resetRunnable = new Runnable() {
                        @Override
                        public void run() {
                            focusing = false;
                        }
                    };
                }
                callback.onFocusEnd();
                LeoRuntime.getInstance().removeFromWorker(resetRunnable);
                LeoRuntime.getInstance().postToWorkerDelayed(resetRunnable, 2000);
            } else {
                if (cameraView != null && cameraView.isCameraNotNull()) {
                    try {
                        focusOnArea();
                    } catch (RuntimeException e) {
                        ApeLog.error(getFbActivity(), e);
                    }
                }
            }
        }

        @Override
        public void onCapture(CaptureOptions options, byte[] data) {

            // onShutter gets the data immediately; onPictureCaptured follows only after the
            // shutter animation finishes, polled every 10 ms on the calling thread.
            callback.onShutter(data);

            while (!focusView.isShutterAnimFinish()) {
                SystemClock.sleep(10);
            }
            callback.onPictureCaptured(data);
        }

        @Override
        public Camera.Size chooseSize(int width, int height, Camera.Parameters parameters) {
            // Widens the request to a 3:4 ratio: 1080x1920 (0.5625) becomes 1440x1920, and
            // 1200x1400 (about 0.857) becomes 1200x1600.
            if ((float) width / height > 0.75f) {
                height = (int) (width / 0.75f);
            } else {
                width = (int) (height * 0.75f);
            }
            Camera.Size size;
            // On first use, the maximum and chosen resolutions are stored in units of 10,000
            // pixels, e.g. 4000x3000 becomes 1200; later calls repeat the same best-size choice
            // without storing anything.
            if (getPrefStore().getUsedCameraResolution() == 0) {
                size = CameraSizeChooser.chooseMaxSize(this, parameters, false);

                getPrefStore().setCameraResolutionMax(size.width * size.height / 10000);
                size = CameraSizeChooser.chooseBestSize(this, width, height, parameters, true, 0.1, 2700000, 6200000);
                getPrefStore().saveUsedCameraResolution(size.width * size.height / 10000);
            } else {
                size = CameraSizeChooser.chooseBestSize(this, width, height, parameters, true, 0.1, 2700000, 6200000);
            }
            return size;
        }


        @Override
        public Camera.ShutterCallback getShutterCallback() {
            // Returns no shutter callback; the overlay's shutter animation and callback.onShutter
            // in onCapture cover that moment.
            return null;
        }
    }
}
