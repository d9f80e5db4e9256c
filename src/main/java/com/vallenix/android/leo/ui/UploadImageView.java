/*
 * Compound view for one image upload, with a progress bar, a success icon and a cancel button. Its
 * state lives in an ImageGalleryItem: init creates a default item with status NONE, render swaps
 * in a caller's item and loads its image, and the mark methods move the status between NONE,
 * UPLOADING and UPLOADED while toggling the indicators. Taps on the image and on the cancel button
 * go to the delegate without a null check, so setDelegate must be called before the view can be
 * tapped.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.leo.activity.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.ui.AsyncImageView;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.odaclass.mathcheck.R;

public class UploadImageView extends FbRelativeLayout {

    /**
     * Drawable resource passed as the fallback image to loadFromLocalStorage.
     */
    protected final static int DEFAULT_IMAGE_ID = R.drawable.zensazo_default_img_bg;
    @ViewId(resId = R.id.iv_feedback_cancel_image)
    private View cancelImage;
    @ViewId(resId = R.id.image_uploaded)
    private ImageView uploadedIcon;
    @ViewId(resId = R.id.progress_bar)
    private View progressBar;
    @ViewId(resId = R.id.async_image)
    protected AsyncImageView imageView;

    public static final int MAX_UPLOAD_IMAGE_WIDTH = 1024;
    public static final int MAX_UPLOAD_IMAGE_HEIGHT = 1024;

    /**
     * The whole item is replaced by render, so the getters and mark methods act on whichever item
     * was rendered last.
     */
    protected ImageGalleryItem data;
    private UploadImageViewDelegate delegate;

    public enum Status {
        NONE,
        UPLOADING,
        UPLOADED,
    }

    public interface UploadImageViewDelegate {
        void onImageClick(UploadImageView view);

        void onCancelClick(UploadImageView view);
    }

    /**
     * Switches the image to center-crop only after a successful load; on failure the scale type is
     * left as it was.
     */
    public static class CenterCropImageCallback implements AsyncImageView.ImageLoadedCallback {
        private ImageView image;

        public CenterCropImageCallback(ImageView image) {
            this.image = image;
        }

        @Override
        public void onImageLoaded(boolean result) {
            if (result) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public UploadImageView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflation must come before injectViews, which fills the @ViewId fields from this layout;
        // the listener setup below relies on those fields.
        inflater.inflate(R.layout.view_upload_image, this, true);
        ViewInjector.injectViews(this, this);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onImageClick(UploadImageView.this);
            }
        });

        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onCancelClick(UploadImageView.this);
            }
        });

        imageView.setAdjustViewBounds(true);
        imageView.setThemeEnable(false, true);
        uploadedIcon.setImageResource(R.mipmap.icon_upload_success);

        // Gives the getters and mark methods a status to work with before any render call.
        data = new ImageGalleryItem();
        data.setStatus(Status.NONE);
        data.setShowUploadedIcon(true);
    }

    /**
     * Loads the image only when the item has a URI. The success indicator is restored only for
     * items that are already uploaded; for UPLOADING or NONE items the progress bar and icon are
     * not touched here.
     */
    public void render(ImageGalleryItem item, int width, int height) {
        this.data = item;
        if (!TextUtils.isEmpty(item.getUriString())) {
            renderWithUri(item.getUriString(), width, height);
        }
        if (item.getStatus() == Status.UPLOADED) {
            markUploaded(item.getImageId());
        }
    }

    /**
     * Writes into the current data item, so render a different item first if the URI belongs to
     * it. The preview URL returned by the loader is stored alongside the URI.
     */
    public void renderWithUri(String sUri, int width, int height) {
        data.setUriString(sUri);
        Uri uri = Uri.parse(sUri);
        String previewUrl = imageView.loadFromLocalStorage(uri, width, height, false, DEFAULT_IMAGE_ID);
        data.setPreviewUrl(previewUrl);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageLoadedCallback(AsyncImageView.ImageLoadedCallback callback) {
        imageView.setImageLoadedCallback(callback);
    }

    public void setShowUploadedIcon(boolean showUploadIcon) {
        this.data.setShowUploadedIcon(showUploadIcon);
    }

    /**
     * Returns null rather than parsing an empty URI string.
     */
    public Uri getUri() {
        return TextUtils.isEmpty(data.getUriString()) ? null : Uri.parse(data.getUriString());
    }

    public String getImageId() {
        return data.getImageId();
    }

    public ImageGalleryItem getData() {
        return data;
    }

    public boolean isUploadedSuccess() {
        return data.getStatus() == Status.UPLOADED;
    }

    public boolean isUploading() {
        return data.getStatus() == Status.UPLOADING;
    }

    public boolean isNone() {
        return data.getStatus() == Status.NONE;
    }

    /**
     * Status and image ID are always updated. The indicators change only when the item allows the
     * uploaded icon; with it off, the progress bar stays as it was.
     */
    public void markUploaded(String imageId) {
        data.setStatus(Status.UPLOADED);
        if (data.isShowUploadedIcon()) {
            progressBar.setVisibility(GONE);
            uploadedIcon.setVisibility(VISIBLE);
        }
        data.setImageId(imageId);
    }

    /**
     * Only shows the progress bar and does not hide the uploaded icon.
     */
    public void markUploading() {
        data.setStatus(Status.UPLOADING);
        progressBar.setVisibility(VISIBLE);
    }

    public void markNone() {
        data.setStatus(Status.NONE);
        progressBar.setVisibility(GONE);
        uploadedIcon.setVisibility(GONE);
    }

    public void setDelegate(UploadImageViewDelegate delegate) {
        this.delegate = delegate;
    }
}
