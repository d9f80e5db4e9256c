/*
 * Lets the user pick a gallery photo or take a camera photo, crop it and upload it as the account
 * avatar. onCreate reads the action extra and launches the album or the camera, and
 * onActivityResult decodes the returned image into the CropImageView. Confirm crops the image and
 * scales it to 300x300, then compresses it to JPEG and uploads it through OssUploader. The
 * returned URL is sent to updateAvatar; on success the stored user is updated, an EventBus event
 * is posted and the screen finishes. avatarUri survives recreation through the instance state, and
 * pendingAction decides what cancel reopens.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.LeoBitmapCache;
import com.vallenix.android.leo.datasource.LoadListener;
import com.vallenix.android.leo.datasource.OssUploader;
import com.vallenix.android.leo.event.StoredUserUpdateEvent;
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.ui.CropImageView;
import com.vallenix.android.leo.utils.ActivityErrorLogger;
import com.vallenix.android.leo.utils.BitmapUtil;
import com.vallenix.android.leo.utils.ImageFileProvider;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

@Route(path = "/eagle/clip")
public class ClipAvatarActivity extends LeoBaseActivity {
    /**
     * Bundle key under which avatarUri is saved and restored.
     */
    private static final String URI = "uri";
    /**
     * Intent extra key; its value is compared with the two action strings below.
     */
    private static final String EXTRA_ACTION = "action";
    private static final String CHOOSE_PICTURE = "choose.picture";
    private static final String TAKE_PITURE = "take.piture";
    /**
     * Request codes that tell the album result apart from the camera result in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_PICTURE = 10001;
    private static final int CAPTURE_PICTURE = 10002;
    /**
     * Combined with the user id in getCaptureCacheName.
     */
    private static final String AVATAR_CAPTURE_CACHE_PREFIX = "avatar_capture_cache";

    @ViewId(resId = R.id.crop_image)
    private CropImageView cropImageView;

    @ViewId(resId = R.id.text_cancel)
    private TextView cancelText;
    @ViewId(resId = R.id.text_confirm)
    private TextView confirmText;

    /**
     * Set only by startCamera or by restored state; the album result uses the URI from the result
     * intent instead.
     */
    private Uri avatarUri;
    /**
     * Stays null when the intent names neither action, and then cancel just finishes the activity.
     */
    private String pendingAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only avatarUri is restored and the intent is not handled again, so the
        // album or camera is not relaunched and pendingAction stays null.
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable(URI);
        } else {
            handleIntentAction();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops fullscreen, then stops cropping and marks the view for a first draw before
                // the same source is reopened.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                cropImageView.setCropping(false);
                cropImageView.setFirstDraw(true);
                if (CHOOSE_PICTURE.equals(pendingAction)) {
                    openAlbum();
                } else if (TAKE_PITURE.equals(pendingAction)) {
                    startCamera();
                } else {
                    finish();
                }
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped selection goes straight into uploadAvatar, which does the scaling,
                // upload and submit.
                Bitmap bitmap = cropImageView.cropImage();
                uploadAvatar(bitmap);
            }
        });
    }

    @Override
    protected String getFrogPage() {
        return "avatarPage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_avatar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleIntentAction() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read twice, once per comparison; a value matching neither launches
            // nothing.
            if (CHOOSE_PICTURE.equals(intent.getStringExtra(EXTRA_ACTION))) { //打开相册
                pendingAction = CHOOSE_PICTURE;
                openAlbum();
            } else if (TAKE_PITURE.equals(intent.getStringExtra(EXTRA_ACTION))) { //打开相机
                pendingAction = TAKE_PITURE;
                startCamera();
            }
        }
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name depends only on the user id, so every capture by the same user targets the same
        // cache file name.
        String cacheName = getCaptureCacheName();
        // The URI is stored before launch so onActivityResult, and onSaveInstanceState across
        // recreation, can reach the photo the camera writes there.
        avatarUri = ImageFileProvider.getUriForFile(this, AppDataSource.getInstance().getCacheStore().getCacheFile(cacheName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        try {
            // If no app can handle the intent, a toast is shown and this screen stays open.
            startActivityForResult(intent, CAPTURE_PICTURE);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.no_available_camera);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.no_available_album);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Left out when null; onCreate then reads null for this key.
        if (avatarUri != null) {
            outState.putParcelable(URI, avatarUri);
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        try {
            // Always 300x300 whatever the crop shape, so a 600x400 crop is stretched to 300x300
            // rather than cut.
            Bitmap selectedBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
            byte[] imageData = BitmapUtil.INSTANCE.compressToJpeg(selectedBitmap);
            // Returning here happens before the dialog is shown, so there is nothing to dismiss.
            if (imageData == null) {
                ApeLog.error(this, "get null image data!!!");
                return;
            }
            // Dismissed in onError below on upload failure, or in submitAvatar's onComplete after
            // the server call.
            mContextDelegate.showDialog(UploadingDialog.class);
            OssUploader.upload(imageData, new LoadListener() {
                @Override
                public void onSuccess(@NotNull String url) {
                    // submitAvatar, which later dismisses the dialog, runs only for a non-empty
                    // URL.
                    if (StringUtils.isNotEmpty(url)) {
                        submitAvatar(selectedBitmap, url);
                    }
                    // The cache entry is removed on both outcomes.
                    removeCaptureCache();
                }

                @Override
                public void onError(@Nullable Exception error) {
                    cropImageView.setCropping(false);
                    mContextDelegate.dismissDialog(UploadingDialog.class);
                    // The raw exception message is shown only in debug builds.
                    if ((error != null) && AppInfo.getInstance().isDebug()) {
                        ToastUtils.showToast(error.getMessage());
                    }
                    removeCaptureCache();
                }

                private void removeCaptureCache() {
                    // Uses the same user-scoped name as the camera output file.
                    LeoBitmapCache.getInstance().removeBitmap(getCaptureCacheName());
                }
            });
        } catch (Exception e) {
            ApeLog.error(this, e);
        }
    }

    private void submitAvatar(final Bitmap bitmap, final String avatarId) {
        // The URL check repeats the one in onSuccess, so a direct call with an empty id does
        // nothing.
        if (bitmap == null || !StringUtils.isNotEmpty(avatarId)) {
            return;
        }
        Call call = RetrofitManager.getInstance().createGeneralService(OdaAccountService.class).updateAvatar(avatarId);
        call.enqueue(new RequestCallback<Void>(getActivity(), call) {
            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                ToastUtils.showToast(R.string.upload_avatar_success);
                // Caches the bitmap under the new avatar's default thumbnail URL on a separate
                // thread, keeping the write off the callback's thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        LeoBitmapCache.getInstance().saveBitmap(ServerConfig.getDefaultThumbnailUrl(avatarId), bitmap);
                    }
                }.start();
                // The stored user is rewritten with the new avatar id, and StoredUserUpdateEvent
                // tells subscribers to reload it.
                UserVO userVO = getPrefStore().getCurrentUser();
                userVO.setAvatarId(avatarId);
                getPrefStore().setCurrentUser(userVO);
                EventBus.getDefault().post(new StoredUserUpdateEvent());
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(R.string.upload_avatar_failed);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Dismisses the uploading dialog that uploadAvatar opened.
                mContextDelegate.dismissDialog(UploadingDialog.class);
            }

            @Override
            protected Void convertData(Void rsp) {
                return rsp;
            }

            @Override
            public boolean shouldShowError() {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CHOOSE_PICTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                // For the album request the image URI comes from the result intent, not from
                // avatarUri.
                Uri imageUri = data.getData();
                try {
                    // Decoded with 1024 by 1024 limits before it reaches the crop view.
                    Bitmap bitmap = ImageUtils.decodeUriSampled(imageUri, 1024, 1024, false);
                    ApeLog.debug(this, "choose picture, width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
                    cropImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    ApeLog.error(this, e);
                    // Only the album path also reports to ActivityErrorLogger; the camera path
                    // just logs and toasts.
                    ActivityErrorLogger.INSTANCE.logException(this, e);
                    ToastUtils.showToast(R.string.save_avatar_failed);
                    finish();
                }
            } else { //点击相册返回
                finish();
            }
        } else if (CAPTURE_PICTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reads the file the camera wrote at avatarUri, which may have been restored
                    // from saved state.
                    Bitmap bitmap = ImageUtils.decodeUriSampled(avatarUri, 1024, 1024, false);
                    ApeLog.debug(this, "take picture, width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
                    cropImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    ApeLog.error(this, e);
                    ToastUtils.showToast(R.string.save_avatar_failed);
                    finish();
                }
            } else { //点击相机返回
                // Leaving the camera without a photo closes this screen as well.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, on the window of the activity that is being closed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Loading dialog shown during upload; it uses a fullscreen dialog theme and applies its window
     * flag.
     */
    public static class UploadingDialog extends LoadingDialogFragment {

        @Override
        protected String getLoadingText() {
            return ResourceUtils.getString(R.string.uploading_avatar_msg);
        }

        @Override
        protected boolean shouldApplyWindowFlag() {
            return true;
        }

        @Override
        protected int getThemeResId() {
            return R.style.Theme_Dialog_Fullscreen;
        }
    }

    /**
     * For user id 42 this gives "avatar_capture_cache_42"; the same name is the camera file name
     * and the LeoBitmapCache key that is removed.
     */
    public String getCaptureCacheName() {
        return String.format("%s_%s", AVATAR_CAPTURE_CACHE_PREFIX, AppDataSource.getInstance().getPrefs().getUserId());
    }
}
