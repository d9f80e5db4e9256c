/*
 * Camera screen that turns either a captured photo or an album pick into a downscaled bitmap, then
 * opens the "/eagle/query" page for it. Each image is stored in `BitmapCache` under a fresh random
 * `photoId`. That same id is then sent as the "token" extra, so the query page can look the bitmap
 * up. The point where the user touched the shutter or album control is saved to prefs just before
 * navigating. The screen also shows a guide dialog, toggles the torch and animates the controls
 * back to upright.
 */
package com.vallenix.android.leo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.camera.CameraSizeChooser;
import com.vallenix.android.leo.constant.CameraPurpose;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.event.ClearEvent;
import com.vallenix.android.leo.fragment.dialog.OralGuideQueryDialogFragment;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.logic.BitmapCache;
import com.vallenix.android.leo.logic.OralCheckTracker;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.ActivityErrorLogger;
import com.vallenix.android.leo.utils.BitmapUtil;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/eagle/camera")
public class MultiPurposeCameraActivity extends CameraActivity {
    @BindView(R.id.container_sample)
    LinearLayout sampleContainer;
    @BindView(R.id.background_flash)
    RelativeLayout flashBackground;
    @BindView(R.id.flash_text)
    CheckedTextView flashText;
    @BindView(R.id.to_album_container)
    View  toAlbumContainer;
    /**
     * Written by `onShutter` or `importImage` just before `refreshPermissionState` reads it, so
     * each navigation carries the id of the bitmap just cached.
     */
    private String photoId;
    private CameraPurpose cameraPurpose;
    private PageFrom pageFrom;
    /**
     * Set by the shutter and album touch handlers and kept until the next touch. It stays null if
     * neither handler has run.
     */
    private PointF touchPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are cast straight from the intent, so each is null when the caller did not
        // pass it.
        cameraPurpose = (CameraPurpose) getIntent().getSerializableExtra("camera_purpose");
        pageFrom = (PageFrom) getIntent().getSerializableExtra("from");
        // Any failure while wiring the sample button or running the entry step closes the screen
        // instead of leaving it half set up.
        try {
            sampleContainer.setOnClickListener(v -> onHelpButtonClick(v));
            startEntryAnimation();
            FrogLogBuilder.newInstance().logUrl("/event/PhotoCheckDisplay");

        } catch (Throwable ignored) {
            finish();
        }
    }

    private void onHelpButtonClick(View view) {
        logger.logClick(getFrogPage(), "helpButton");
        getPrefStore().setHelpButtonClicked(true);
        // Before the guide appears, both the flash toggle and the camera mode are switched to off.
        // This only happens when flash is supported, the camera fragment exists and the toggle is
        // on.
        if (isFlashEnabled() && cameraFragment != null && flash.isChecked()) {
            setFlashChecked(false);
            cameraFragment.setFlashMode("off");
        }
        requestCameraPermission();
        FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/GuideClick");
        startEntryAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs login as 1 when the user has an avatar id and 0 otherwise, on every resume, not
        // only on first entry.
        logger.extra("login", UserHelper.getInstance().hasAvatarId() ? 1 : 0)
                .logEvent(getFrogPage(), "enter");
    }

    /**
     * Despite its name, this only shows the guide dialog, passing on `pageFrom`. The shown-check
     * prevents stacking a second copy of the dialog.
     */
    private void requestCameraPermission() {
        if (!mContextDelegate.isFragmentShown(OralGuideQueryDialogFragment.class)) {
            Bundle args = new Bundle();
            args.putSerializable("from", pageFrom);
            mContextDelegate.showDialog(OralGuideQueryDialogFragment.class, args);
        }
    }

    /**
     * Runs on the main thread through EventBus. It restores the back button and the sample
     * container when a ClearEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraGuideDialogDismissEvent(ClearEvent event) {
        cameraBack.setVisibility(View.VISIBLE);
        sampleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_multi_purpose;
    }

    @Override
    protected void loadDrawables() {
    }

    @Override
    protected String getFrogPage() {
        return "checkCameraPage";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void refreshPermissionState() {
        if (touchPoint != null) { // an image shared into the app comes with no touch
            getPrefStore().addEventX(touchPoint.x);
            getPrefStore().addEventY(touchPoint.y);
        }
        ARouter.getInstance().build("/eagle/query")
                .withString("token", photoId).navigation(getActivity());
    }

    /**
     * The shutter button is disabled right after the capture starts, so further touches on it
     * cannot start another capture.
     */
    @Override
    void onTakePictureTouch(@NotNull View view, @NotNull PointF point) {
        touchPoint = point;
        logger.logClick(getFrogPage(), "takePhotoButton");
        capturePhoto();
        takePicture.setEnabled(false);
    }

    /**
     * Asks any app that can return an image, using request code 1. If no such app is installed,
     * the start throws ActivityNotFoundException and a toast is shown instead.
     */
    @Override
    void onAlbumTouch(@NotNull View view, @NotNull PointF point) {
        touchPoint = point;
        logger.logClick(getFrogPage(), "choosePictureButton");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            getActivity().startActivityForResult(intent, 1);
            logInActive();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getActivity(), R.string.no_available_img_manager);
        }
    }

    /**
     * Turns every control back to 0 degrees. For the GUIDE purpose it also opens the guide dialog.
     */
    private void startEntryAnimation() {
        rotateControls(0);
        if (cameraPurpose == CameraPurpose.GUIDE) {
            requestCameraPermission();
        }
    }

    /**
     * `target` is the negated rotation, so the controls turn against the device rotation and stay
     * upright for the user.
     */
    private void rotateControls(int rotation) {
        int current = (int) cameraBack.getRotation();
        int target = -rotation;

        // keep the turn between current and target rotation within 180 degrees
        int delta = current - target;
        // Example: a stored rotation of 350 with a target of 0 gives a delta of 350. Each view is
        // first set to -10, so the animation turns 10 degrees instead of 350. The views are only
        // reset when the shortcut applies.
        if (Math.abs(delta) > 180) {
            if (delta > 180) {
                current -= 360;
            } else if (delta < -180) {
                current += 360;
            }
            cameraBack.setRotation(current);
            toAlbum.setRotation(current);
            flash.setRotation(current);
            takePicture.setRotation(current);
            tips.setRotation(current);
        }

        // All five controls use the same 500 ms bounce animation, so they land together.
        cameraBack.animate()
                .rotation(target)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator())
                .start();
        toAlbum.animate()
                .rotation(target)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator())
                .start();
        flash.animate()
                .rotation(target)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator())
                .start();
        takePicture.animate()
                .rotation(target)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator())
                .start();
        tips.animate()
                .rotation(target)
                .setDuration(500)
                .setInterpolator(new BounceInterpolator())
                .start();
    }

    /**
     * Decodes the shutter JPEG with a fixed 90-degree rotation and the preview's height-to-width
     * ratio. For example, a 1920x1080 preview gives a ratio of 0.5625. A new id is created for
     * each shot, so earlier cached bitmaps are not overwritten.
     */
    @Override
    public void onShutter(byte[] jpeg) {
        int imageDisplaySize = cameraFragment.getPreviewSize().getWidth();
        float ratio = (float) cameraFragment.getPreviewSize().getHeight() / imageDisplaySize;
        Bitmap smallBitmap = decodeScaledBitmap(jpeg, 90, ratio);
        photoId = UUID.randomUUID().toString();
        BitmapCache.INSTANCE.put(photoId, smallBitmap);
    }

    /**
     * Navigation uses the `photoId` that `onShutter` set, so `onShutter` has to run first for this
     * capture's bitmap to be the one sent.
     */
    @Override
    public void onPictureCaptured(byte[] jpeg) {
        LeoRuntime.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                flash.setEnabled(true);
            }
        });
        refreshPermissionState();
    }

    /**
     * Decodes in two passes. The first reads only the dimensions. The second decodes with a
     * power-of-two sample size, as RGB_565, which uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888. The result is then passed to `resizeBitmap` with a 1280x1280 limit, the rotation
     * and the ratio.
     */
    protected Bitmap decodeScaledBitmap(byte[] bytes, int rotation, float ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // calculate sample size
        int sampleSize = 1;
        // The largest side is divided by 1280, and the result's base-2 log is rounded down. For
        // example, 4000 px gives 3.125, log2 1.64 and floor 1, so the sample size is 2 and about
        // 2000x1500 is decoded. Images of 1280 px or less on both sides are decoded at full size.
        if (options.outHeight > 1280 || options.outWidth > 1280) {
            sampleSize = (int) Math.pow(2d,
                    Math.floor(Math.log(Math.max(options.outHeight, options.outWidth) / 1280.0) / Math.log(2)));
        }
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap smallBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return BitmapUtil.INSTANCE.resizeBitmap(smallBitmap, 1280, 1280, rotation, ratio, true);
    }

    /**
     * Reads the picked image fully into memory and takes its rotation from the EXIF data. It
     * decodes with a ratio of -1 instead of a preview ratio. Any failure along the way is logged
     * and nothing is opened.
     */
    @Override
    protected void importImage(Uri uri) {
        try {
            // The tracker is marked before any reading, so the mark is set even when the import
            // then fails.
            OralCheckTracker.INSTANCE.markBeforeAlbumQuery();
            InputStream inputStream = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CameraSizeChooser.copyStream(inputStream, outputStream);
            int rotation = ImageUtils.readExifRotation(getActivity(), uri);

            Bitmap bitmap = decodeScaledBitmap(outputStream.toByteArray(), rotation, -1);
            photoId = UUID.randomUUID().toString();
            BitmapCache.INSTANCE.put(photoId, bitmap);
            // The album touch stored `touchPoint`, so it is saved here the same way as for a
            // camera shot.
            refreshPermissionState();
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            ActivityErrorLogger.INSTANCE.logException(this, e);
            ApeLog.error(getActivity(), e);
        }
    }

    /**
     * Shows the flash toggle and its background only when flash is supported, and then hands off
     * to `onEntryAnimationEnd`.
     */
    @Override
    public void initOnForeground() {
        if (isFlashEnabled()) {
            flash.setVisibility(View.VISIBLE);
            flashBackground.setVisibility(View.VISIBLE);
        } else {
            flash.setVisibility(View.INVISIBLE);
            flashBackground.setVisibility(View.INVISIBLE);
        }
        onEntryAnimationEnd();
    }

    @Override
    public void setupFlashButton() {
        if (isFlashEnabled()) {
            flash.setVisibility(View.VISIBLE);
            flashBackground.setVisibility(View.VISIBLE);
            // The new torch mode comes from the camera's current mode, not from the toggle: "off"
            // switches to "torch" and any other mode switches to "off". Any error during the
            // switch is dropped.
            flash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        setFlashChecked(!flash.isChecked());
                        logger.logClick(getFrogPage(), "torchButton");
                        if (cameraFragment.getFlashMode().equals("off")) {
                            cameraFragment.setFlashMode("torch");
                        } else {
                            cameraFragment.setFlashMode("off");
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            flash.setVisibility(View.INVISIBLE);
            flashBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the label's checked state in step with the base class's flash toggle.
     */
    @Override
    protected void setFlashChecked(boolean isChecked) {
        super.setFlashChecked(isChecked);
        flashText.setChecked(isChecked);
    }
}
