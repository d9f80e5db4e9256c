/*
 * Base camera screen: subclasses decide what tapping the shutter or album button does, while this
 * class handles launch checks, the camera permission, the preview fragment, the flash toggle and
 * the entry animation. onCreate screens out launches that should not open the camera, builds a
 * CameraFocusFragment and requests the permission; only a grant attaches the preview and enables
 * the shutter and flash. Denials go through a dialog and a PermissionDeniedEvent to a new request,
 * app settings, or finish. Drawables are cached statically in initOnBackground, applied in
 * initOnForeground, and tap handlers attach only after the entry animation ends.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.event.PermissionDeniedEvent;
import com.vallenix.android.leo.fragment.CameraFocusFragment;
import com.vallenix.android.leo.fragment.dialog.CameraPermissionDialog;
import com.vallenix.android.leo.camera.CameraSizeChooser;
import com.vallenix.android.leo.touch.ClickableTouchListener;
import com.vallenix.android.leo.utils.DeniedPermissionResult;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.PermissionRequester;
import com.vallenix.android.leo.utils.Statistics;
import com.vallenix.android.leo.utils.SvgUtils;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.RegUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public abstract class CameraActivity extends LeoBaseActivity implements CameraFocusFragment.PhotoCallback {

    /**
     * Points at the last resumed instance; set in onResume and cleared in onDestroy, so it stays
     * set while the screen is paused.
     */
    public static CameraActivity current;

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    protected CameraFocusFragment cameraFragment;

    @BindView(R.id.camera_preview)
    protected View preview;

    @BindView(R.id.camera_back)
    protected ImageView cameraBack;

    @BindView(R.id.to_album)
    protected ImageView toAlbum;

    @BindView(R.id.camera_take_picture)
    protected ImageView takePicture;

    @BindView(R.id.flash)
    protected CheckedTextView flash;

    @BindView(R.id.tips)
    protected TextView tips;

    /**
     * Shared by every instance and built once by loadDrawables; initOnForeground reads them, so
     * loadDrawables must have run before it.
     */
    protected static Drawable flashOffDrawable;

    protected static Drawable flashOnDrawable;

    protected static Drawable closeCameraDrawable;

    protected static Drawable toAlbumDrawable;

    protected static Drawable takePictureDrawable;

    /**
     * True when the activity is rebuilt from saved state, because onSaveInstanceState always
     * stores isDestroyed as true.
     */
    private boolean wasDestroyed = false;

    private boolean closedByHelper = false;

    private boolean cameraUnavailable = false;

    /**
     * Set once the preview fragment is attached; onResume uses it to re-enable the shutter.
     */
    private boolean cameraShown = false;

    /**
     * True after app settings were opened to grant the permission; onResume asks again and clears
     * it, and a recreated instance that still carries it just finishes.
     */
    private boolean gotoSettings = false;

    private int cameraStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two flags written by onSaveInstanceState; on a first launch both stay
        // false.
        if (savedInstanceState != null) {
            wasDestroyed = savedInstanceState.getBoolean("isDestroyed", false);
            gotoSettings = savedInstanceState.getBoolean("isGotoSystemSettings", false);
        }
        // Recreated while the user was in app settings: close rather than rebuild the camera.
        if (gotoSettings && wasDestroyed) {
            finish();
            return;
        }
        if (CameraManager.getInstance().isCameraPreloaded()) {
            cameraStatus = 1;
        } else {
            cameraStatus = 0;
        }
        // These checks run only on a first creation started by the launcher or a share intent; a
        // recreated instance skips them.
        if (!wasDestroyed && (Intent.ACTION_MAIN.equals(getIntent().getAction()) ||
                Intent.ACTION_SEND.equals(getIntent().getAction()))) {
            if (VersionUtils.needForceUpdate()) {
                onBackPressed();
                return;
            }
            if (LeoRuntime.getInstance().isTestMode()) {
                closedByHelper = true;
                onBackPressed();
                return;
            }
            // A shared image is imported at once; for a launcher start, a negative camera id
            // closes the screen, e.g. id -1 sets cameraUnavailable and calls onBackPressed.
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                String type = getIntent().getType();
                if (type != null && type.startsWith("image/")) {
                    importImage((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                    logger.logEvent("oneStepAdjustPicxPage");
                }
            } else if (CameraManager.getInstance().getCameraId() < 0) {
                cameraUnavailable = true;
                onBackPressed();
                return;
            }
        }
        // The openCamera timer starts only for launches marked as coming from a shortcut.
        if (getIntent().getBooleanExtra("from_shortcut", false)) {
            logger.logTimeStart("openCamera");
        }
        cameraFragment = new CameraFocusFragment();
        cameraFragment.setCallback(this);
        // Shutter and flash stay disabled until showCameraPreview runs after the permission is
        // granted.
        takePicture.setEnabled(false);
        flash.setEnabled(false);
        requestCameraPermission();
    }

    private PermissionRequester permissionHelper;

    /**
     * A new requester is built on every call and kept in permissionHelper so
     * onRequestPermissionsResult can hand the system result to the current one.
     */
    private void requestCameraPermission() {
        permissionHelper = new PermissionRequester.Builder()
                .activity(this)
                .permission(android.Manifest.permission.CAMERA)
                .build();
        permissionHelper.requestWithReason(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        showCameraPreview();
                        return null;
                    }
                },
                new Function1<List<DeniedPermissionResult>, Unit> () {
                    @Override
                    public Unit invoke(List<DeniedPermissionResult> deniedPermissionResultList) {
                        // Only a non-empty denial list whose first entry is the camera permission
                        // shows the explanation dialog; otherwise nothing happens.
                        if (!CollectionUtils.isEmpty(deniedPermissionResultList) &&
                                deniedPermissionResultList.get(0).getPermission().equals(android.Manifest.permission.CAMERA)) {
                            showPermissionDialog(deniedPermissionResultList.get(0));
                        }
                        return null;
                    }
                });
    }

    public void showCameraPreview() {
        cameraShown = true;
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_preview, cameraFragment)
                .commitAllowingStateLoss();
        takePicture.setEnabled(true);
        flash.setEnabled(true);
    }

    public void showPermissionDialog(DeniedPermissionResult deniedPermissionResult) {
        Bundle bundle = new Bundle();
        // The dialog gets the denied result as JSON and PageFrom.SEARCH_CAMERA as its origin.
        bundle.putString("json_string", deniedPermissionResult.writeJson());
        bundle.putSerializable("from", PageFrom.SEARCH_CAMERA);
        mContextDelegate.showDialog(CameraPermissionDialog.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryCameraPermissionEvent(final PermissionDeniedEvent event) {
        // Without the rationale flag the screen finishes; a denial from the user without
        // never-remind asks again; a never-remind or non-user denial opens app settings instead.
        if (event.getShouldShowRationale()) {
            boolean fromUser = event.getResult().isFromUser();
            boolean neverRemind = event.getResult().isNeverRemind();
            if (fromUser) {
                if (!neverRemind) {
                    requestCameraPermission();
                } else {
                    refreshPermissionState();
                }
            } else {
                refreshPermissionState();
            }
        } else  {
            finish();
        }
    }

    private void refreshPermissionState() {
        // The result of opening settings is kept so onResume requests the permission again when
        // the user returns.
        gotoSettings = DeviceUtils.openAppSettings(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results whose first permission is CAMERA are forwarded, 500 ms later through
        // postToWorkerDelayed, and only when a requester has been built.
        if (permissions != null && permissions.length > 0 && android.Manifest.permission.CAMERA.equals(permissions[0])) {
            LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    if (permissionHelper != null) {
                        permissionHelper.handleResult(requestCode, permissions, grantResults);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void initOnBackground() {
        super.initOnBackground();
        loadDrawables();
    }

    /**
     * Each drawable is built only while still null, so the SVG work happens once per process and
     * later instances reuse the cache; the three non-flash buttons pass 0 as the third resource.
     */
    protected void loadDrawables() {
        if (flashOffDrawable == null) {
            // The off and on flash variants share their normal and checked images and differ only
            // in the pressed image.
            flashOffDrawable = SvgUtils.createStateDrawable(R.raw.flash, R.raw.flash_pressed, R.raw.flash_checked);
        }
        if (flashOnDrawable == null) {
            flashOnDrawable = SvgUtils.createStateDrawable(R.raw.flash, R.raw.flash_checked_pressed, R.raw.flash_checked);
        }
        if (closeCameraDrawable == null) {
            closeCameraDrawable = SvgUtils.createStateDrawable(R.raw.close_camera, R.raw.close_camera_pressed, 0);
        }
        if (toAlbumDrawable == null) {
            toAlbumDrawable = SvgUtils.createStateDrawable(R.raw.to_album, R.raw.to_album_pressed, 0);
        }
        if (takePictureDrawable == null) {
            takePictureDrawable = SvgUtils.createStateDrawable(R.raw.take_picture, R.raw.take_picture_pressed, 0);
        }
    }

    @Override
    public void initOnForeground() {
        super.initOnForeground();
        SvgUtils.setBackgroundDrawableWithLayer(flash, flashOffDrawable);
        SvgUtils.setImageDrawableWithLayer(cameraBack, closeCameraDrawable);
        SvgUtils.setImageDrawableWithLayer(toAlbum, toAlbumDrawable);
        SvgUtils.setImageDrawableWithLayer(takePicture, takePictureDrawable);
        startEntryAnimation();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Always true here, so any later restore from this bundle marks the new instance as
        // recreated.
        outState.putBoolean("isDestroyed", true);
        outState.putBoolean("isGotoSystemSettings", gotoSettings);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        // Back from app settings: request again, then clear the flag so the request happens once
        // per return.
        if (gotoSettings) {
            requestCameraPermission();
            gotoSettings = false;
        }
        if (cameraShown) {
            takePicture.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        current = null;
    }

    @Override
    protected void onPause() {
        // If the torch is on, it is unchecked and set to off, and the thread is blocked for 50 ms
        // before the superclass pause runs.
        if (isFlashEnabled() && cameraFragment != null && flash.isChecked()) {
            setFlashChecked(false);
            cameraFragment.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            SystemClock.sleep(50);
        }
        super.onPause();
    }

    protected void setFlashChecked(boolean checked) {
        flash.setChecked(checked);
    }

    private void startEntryAnimation() {
        // Every control rotates about its own centre for 500 ms after a 400 ms delay with
        // overshoot tension 4; the buttons turn from -90 to 0 degrees while the tips text turns
        // from 0 to 90.
        RotateAnimation backAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        backAnimation.setStartOffset(400);
        backAnimation.setDuration(500);
        backAnimation.setInterpolator(new AnticipateOvershootInterpolator(4));
        backAnimation.setFillAfter(true);
        RotateAnimation takePictureAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        takePictureAnimation.setStartOffset(400);
        takePictureAnimation.setDuration(500);
        takePictureAnimation.setFillAfter(true);
        takePictureAnimation.setInterpolator(new AnticipateOvershootInterpolator(4));
        RotateAnimation tipsAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tipsAnimation.setStartOffset(400);
        tipsAnimation.setDuration(500);
        tipsAnimation.setFillAfter(true);
        tipsAnimation.setInterpolator(new AnticipateOvershootInterpolator(4));
        // Only the tips animation reports its end, so onEntryAnimationEnd runs once, about 900 ms
        // after start, and the back, shutter and album handlers are attached only then.
        tipsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEntryAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (isFlashEnabled()) {
            // One backAnimation instance is started on the flash, back and album buttons, so they
            // move in step.
            flash.startAnimation(backAnimation);
        } else {
            flash.setVisibility(View.INVISIBLE);
        }
        cameraBack.startAnimation(backAnimation);
        toAlbum.startAnimation(backAnimation);
        takePicture.startAnimation(takePictureAnimation);
        tips.startAnimation(tipsAnimation);
    }

    /**
     * Flash visibility is set again here because the animation may have run on a hidden flash
     * button.
     */
    protected void onEntryAnimationEnd() {
        setupFlashButton();
        cameraBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupTakePictureTouch();
        setupAlbumTouch();
        if (isFlashEnabled()) {
            flash.setVisibility(View.VISIBLE);
        } else {
            flash.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ClickableTouchListener passes the tapped view and the touch point on to the abstract
     * handlers.
     */
    private void setupTakePictureTouch() {
        takePicture.setOnTouchListener(new ClickableTouchListener() {
            @Override
            public void onTap(@NotNull View v, @NotNull PointF pt) {
                onTakePictureTouch(v, pt);
            }
        });
    }

    private void setupAlbumTouch() {
        toAlbum.setOnTouchListener(new ClickableTouchListener() {
            @Override
            public void onTap(@NotNull View v, @NotNull PointF pt) {
                onAlbumTouch(v, pt);
            }
        });
    }

    /**
     * Package-private abstract methods, so concrete subclasses must live in this package.
     */
    abstract void onTakePictureTouch(@NotNull View v, @NotNull PointF pt);

    abstract void onAlbumTouch(@NotNull View v, @NotNull PointF pt);

    /**
     * Runs after the entry animation and again on every flash-support broadcast; each call
     * replaces the click listener.
     */
    public void setupFlashButton() {
        if (isFlashEnabled()) {
            flash.setVisibility(View.VISIBLE);
            flash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The checked state flips first, but the next mode comes from the
                        // fragment's current mode: OFF switches to TORCH with the on drawable, any
                        // other mode switches to OFF; any Throwable in this block is swallowed.
                        setFlashChecked(!flash.isChecked());
                        logger.logClick(getFrogPage(), "torchButton");
                        if (cameraFragment.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                            cameraFragment.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            SvgUtils.setBackgroundDrawableWithLayer(flash, flashOnDrawable);
                        } else {
                            cameraFragment.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            SvgUtils.setBackgroundDrawableWithLayer(flash, flashOffDrawable);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
        } else {
            flash.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isFlashEnabled() {
        // Reads a stored string; only the exact value Yes counts as flash support.
        return "Yes".equals(PrefStore.getInstance().getCameraSupportFlash());
    }

    public void capturePhoto() {
        // This timer is finished in onPictureCaptured.
        logger.logTimeStart("takePicture");
        if (flash.isChecked()) {
            // For two specific models of one brand, a checked flash is switched to FLASH_MODE_ON
            // just before capture.
            if ("vivo".equalsIgnoreCase(Build.BRAND)) {
                if ("vivo s7t".equalsIgnoreCase(Build.MODEL) || "vivo s7".equalsIgnoreCase(Build.MODEL)) {
                    cameraFragment.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
            }
        }
        cameraFragment.takePictureDefault();
        if (LeoRuntime.getInstance().isFeatureEnabled()) {
            Statistics.getInstance().flushLogs(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.logClick(getFrogPage(), "closeButton");
        finish();
        // After finishing, the camera manager is told to keep the camera open in the background
        // this one time.
        CameraManager.getInstance().keepCameraOpenOnBackgroundForOnce();
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Registering this action makes onBroadcast rebuild the flash button when flash support
        // changes.
        return super.onCreateBroadcastConfig().addCallback("eagleis.support.flash.update", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("eagleis.support.flash.update".equals(intent.getAction())) {
            setupFlashButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so any other result returns early; only request code 1 is
        // imported as a picked image.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 1) {
            importImage(data.getData());
            logger.logEvent("getImageFromLibrary");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void importImage(Uri data) {
        try {
            // The whole stream is copied into memory through CameraSizeChooser.copy; any exception
            // is logged rather than thrown.
            InputStream input = getContentResolver().openInputStream(data);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            CameraSizeChooser.copy(input, output);
            input.close();
            output.close();
        } catch (Exception e) {
            ApeLog.error(getActivity(), e);
        }
    }

    @Override
    public void onPictureCaptured(byte[] ignore) {
        // Closes the takePicture timer opened in capturePhoto.
        logger.logTimeFinish("takePicture");
        logger.logEvent("getImageFromCamera");
        LeoRuntime.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                flash.setEnabled(true);
            }
        });
    }

    @Override
    protected String getFrogPage() {
        return "cameraPage";
    }

    @Override
    public void onFocusStart() {
        String brand = Build.BRAND;
        // For one brand whose model name is all digits, the flash is disabled while focusing and
        // re-enabled in onFocusEnd.
        if (!StringUtils.isEmpty(brand) && brand.toLowerCase().contains("xiaomi")) {
            String model = Build.MODEL;
            if (!StringUtils.isEmpty(model) && RegUtils.isDigits(model)) {
                flash.setEnabled(false);
            }
        }
    }

    @Override
    public void onFocusEnd() {
        flash.setEnabled(true);
    }

    @Override
    public String getPageName() {
        return getFrogPage();
    }

    @Override
    public boolean isSupportInitOnBackground() {
        return true;
    }
}
