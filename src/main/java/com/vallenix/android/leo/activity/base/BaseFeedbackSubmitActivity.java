package com.vallenix.android.leo.activity.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.ImageGalleryActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.fragment.dialog.SetAvatarDialog;
import com.vallenix.android.leo.logic.FeedbackLogic;
import com.vallenix.android.leo.logic.UploadImageList;
import com.vallenix.android.leo.utils.ImageFileProvider;
import com.vallenix.android.leo.utils.PermissionChecker2;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.zensazo.android.common.ui.misc.TouchScrollView;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Base feedback screen: text plus up to maxImageCount images from the gallery or the camera.
 * Subclasses supply submitFeedback and the page name.
 */
public abstract class BaseFeedbackSubmitActivity extends LeoBaseActivity {
    @ViewId(resId = R.id.title_bar)
    protected LeoTitleBar titleBar;
    @ViewId(resId = R.id.edit_feedback)
    protected EditText feedbackEdit;
    @ViewId(resId = R.id.container_image)
    protected LinearLayout imageContainer;
    private ImageView addImageButton;
    private UploadImageList imageSelector;
    private boolean hasContent = false;
    private PermissionChecker2 permissionChecker;
    protected int maxImageCount = 4;
    private Uri cameraUri;
    /**
     * Bundle key for the pending capture URI. The URI must outlive the activity being recreated
     * while the camera app is in front.
     */
    private String cameraUriKey = "uri4CameraTag";
    @ViewId(resId = R.id.view_touch_scroll)
    private TouchScrollView scrollView;
    /**
     * Reports whether a touch falls inside the feedback box. It uses raw screen coordinates so
     * they match getLocationOnScreen.
     */
    private TouchScrollView.TouchDelegate touchFilter = new TouchScrollView.TouchDelegate() {
        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            feedbackEdit.getLocationOnScreen(location);
            return event.getRawX() >= location[0] && event.getRawX() <= location[0] + feedbackEdit.getWidth()
                    && event.getRawY() >= location[1] && event.getRawY() <= location[1] + feedbackEdit.getHeight();
        }
    };
    /**
     * Declared after touchFilter, but it is only read when a touch arrives, by which time
     * construction has assigned it.
     */
    private int[] location = new int[2];
    private UploadImageList.UploadImageListener imageListener = new UploadImageList.UploadImageListener() {
        @Override
        public void onCountChanged(int count) {
            super.onCountChanged(count);
            // With maxImageCount 4, the add button is put back when count reaches 3, the first
            // count below the limit.
            if ((count + 1) == maxImageCount) {
                imageContainer.addView(addImageButton);
            }
            onImageChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_feedback_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    protected void setupViews() {
        touchFilter.attach(scrollView);

        imageSelector = new UploadImageList(this, imageContainer);
        imageListener.attach(imageSelector);
        // The add button is built in code and sized like an image tile. It is removed and re-added
        // around each new image so it stays last in the container.
        addImageButton = new ImageView(getActivity());
        addImageButton.setBackgroundColor(0xffffffff);
        addImageButton.setImageResource(R.drawable.selector_screen_shot_bg);
        LinearLayout.LayoutParams addImageBtnParam = new LinearLayout.LayoutParams(
                UploadImageList.getItemWidth(), UploadImageList.getItemWidth());
        addImageBtnParam.setMargins(UploadImageList.padding, 0, 0, 0);
        // The add button is the container's first child, so an empty form has a child count of 1.
        imageContainer.addView(addImageButton, addImageBtnParam);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        titleBar.setBarDelegate(new SubmitBarDelegate());
        // The text starts empty, so submit starts disabled.
        updateSubmitState();

        feedbackEdit.addTextChangedListener(createTextWatcher());
    }

    @NotNull
    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
    }

    private void showImageSourceDialog() {
        final SetAvatarDialog.SetAvatarListener listener = new SetAvatarDialog.SetAvatarListener() {
            @Override
            public void onCapture() {
                permissionChecker = new PermissionChecker2.Builder()
                        .activity(BaseFeedbackSubmitActivity.this).permission(Manifest.permission.CAMERA).build();
                permissionChecker.request(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        launchCamera();
                        return Unit.INSTANCE;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        openHome();
                        return Unit.INSTANCE;
                    }
                });
            }

            @Override
            public void onGallery() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // Request codes 1 (gallery), 4 (camera) and 2 (gallery data) must match the
                    // branches in onActivityResult.
                    getActivity().startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException ex) {
                    ToastUtils.showToast(getActivity(), R.string.no_available_img_manager);
                }
            }

            @Override
            public void onCancel() {

            }
        };
        // showDialog may return null; the listener is set only when a dialog came back.
        SetAvatarDialog dialog = mContextDelegate.showDialog(SetAvatarDialog.class);
        if (dialog != null) {
            dialog.setListener(listener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The camera result carries no image URI, so the output location exists only in this field
        // and must be saved.
        if (cameraUri != null) {
            outState.putString(cameraUriKey, cameraUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String cameraUriString = savedInstanceState.getString(cameraUriKey);
        // A URI already set in this instance is kept.
        if (cameraUri == null && cameraUriString != null) {
            cameraUri = Uri.parse(cameraUriString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change no images and go straight to super.
        if (resultCode != RESULT_OK) {
        } else if (requestCode == 1) { // from gallery
            imageContainer.removeView(addImageButton);
            FeedbackLogic.getInstance().createUploadView(data.getData(), imageSelector);
            // The button was removed first, so this count covers images only. With a limit of 4,
            // the fourth image leaves the button out.
            if (imageContainer.getChildCount() < maxImageCount) {
                imageContainer.addView(addImageButton);
            }
            updateSubmitState();
            onImagePicked();
        } else if (requestCode == 4) {
            imageContainer.removeView(addImageButton);
            // The image is read from the EXTRA_OUTPUT file chosen in launchCamera.
            FeedbackLogic.getInstance().createUploadView(cameraUri, imageSelector);
            if (imageContainer.getChildCount() < maxImageCount) {
                imageContainer.addView(addImageButton);
            }
            updateSubmitState();
            onCameraImageTaken();
        } else if (requestCode == 2) {
            try {
                // Result 2 returns the gallery state as JSON under "image_gallery_data". If
                // parsing throws JsonException, the images stay as they were.
                ImageGalleryActivity.ImageGalleryData data1 = JsonUtils
                        .fromJson2(data.getStringExtra("image_gallery_data"),
                                ImageGalleryActivity.ImageGalleryData.class);
                FeedbackLogic.getInstance().renderGallery(data1, imageSelector);
                showAddButtonIfNeeded(data1);
                updateSubmitState();
                onImageCountChanged(data1.getCount());
            } catch (JsonException e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAddButtonIfNeeded(ImageGalleryActivity.ImageGalleryData galleryData) {
        // null data adds no button.
        if (galleryData != null && galleryData.getCount() < maxImageCount) {
            imageContainer.addView(addImageButton);
        }
    }

    protected void onImageCountChanged(int newCount) {
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a button click on this activity's submit-confirm dialog cancels the FeedbackLogic
        // work and closes the screen. Other broadcasts go to super.
        if (intent.getAction()
                .equals("DIALOG_BUTTON_CLICKED")
                && new DialogButtonClickedIntent(intent).isDialogFor(getActivity(),
                FeedbackLogic.SubmitConfirmDialog.class)) {
            FeedbackLogic.getInstance().cancel();
            finish();
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back with any text or image asks for confirmation first; the answer comes back through
        // onBroadcast.
        if (hasUnsavedContent()) {
            mContextDelegate.showDialog(FeedbackLogic.SubmitConfirmDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID name gives each capture a new file in the file cache.
        String filename = UUID.randomUUID().toString();
        cameraUri = ImageFileProvider
                .getUriForFile(this, DataSourceManager.getInstance().getFileCache().getFile(filename));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.no_available_camera);
        }
    }

    private void openHome() {
        if (mContextDelegate != null) {
            mContextDelegate.showDialog(HomeActivity.CameraPermissionDialog.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionChecker exists only after onCapture; until then, results are passed only to
        // super.
        if (permissionChecker != null) {
            permissionChecker.handleResult(requestCode, grantResults);
        }
    }

    protected boolean hasUnsavedContent() {
        // The add button is itself a child, so more than one child means at least one image while
        // the button is showing.
        return StringUtils.isNotBlank(feedbackEdit.getText().toString()) || imageContainer.getChildCount() > 1;
    }

    protected boolean isTextNotEmpty() {
        return StringUtils.isNotBlank(feedbackEdit.getText().toString());
    }

    protected void updateSubmitState() {
        hasContent = isTextNotEmpty();
        // Submit needs non-blank text and no upload in progress; images alone never enable it.
        titleBar.rightView().setEnabled(hasContent && !imageSelector.isUploading());
    }

    protected abstract void submitFeedback(String content, UploadImageList imageSelector);

    protected void onImagePicked() {

    }

    protected void onCameraImageTaken() {

    }

    protected void onImageChanged() {

    }

    /**
     * The title bar's right button submits the current text together with the image list.
     */
    public class SubmitBarDelegate extends LeoTitleBar.LeoTitleBarDelegate {
        @Override
        public void onRightClick() {
            submitFeedback(feedbackEdit.getText().toString(), imageSelector);
        }
    }

    @Override
    protected abstract String getFrogPage();
}
