/*
 * Manages a row of UploadImageView items inside a given LinearLayout, keeping the images list in
 * the same order as the views in the container. addImage creates and sizes each view and wires it
 * to the shared delegate. That delegate opens the gallery at the tapped image's list index, or
 * removes a cancelled image and reports the new count to the listener. Both delegate actions are
 * ignored while any image is still uploading.
 */
package com.vallenix.android.leo.logic;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.activity.ImageGalleryActivity;
import com.vallenix.android.leo.ui.UploadImageView;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadImageList {
    /**
     * 16 dp in pixels, computed once when the class loads; used as each item's left margin and in
     * getItemWidth.
     */
    public static final int padding = ToastUtils.dpToPx(16);
    private FbActivity activity;
    private LinearLayout container;
    private List<UploadImageView> images;
    private UploadImageListener listener;

    public UploadImageList(FbActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        this.images = new ArrayList<>();
    }

    public void clearImages() {
        container.removeAllViews();
        // Clearing both keeps list indexes matching the container's views.
        images.clear();
    }

    public UploadImageView addImage(int width, int height) {
        final UploadImageView imageView = new UploadImageView(getActivity());
        imageView.setDelegate(delegate);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Left margin only, so each item is preceded by one padding gap.
        params.setMargins(padding, 0, 0, 0);
        container.addView(imageView, params);
        images.add(imageView);

        ImageView v = imageView.getImageView();
        // The inner image fills its frame and is stretched to fit it.
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageLoadedCallback(new UploadImageView.CenterCropImageCallback(v));

        return imageView;
    }

    /**
     * One delegate shared by all items; it finds the tapped item by its position in images.
     */
    private UploadImageView.UploadImageViewDelegate delegate = new UploadImageView.UploadImageViewDelegate() {
        @Override
        public void onImageClick(UploadImageView view) {
            if (isUploading()) {
                return;
            }

            ImageGalleryActivity.ImageGalleryData galleryData = buildGalleryData();
            // The gallery opens at this item's list position, which is why images must stay in
            // view order.
            galleryData.setIndex(images.indexOf(view));
            // Request code 2 starts the gallery for a result; the gallery allows deletion and
            // disables rotation.
            ARouter.getInstance().build("/eagle/image/gallery")
                    .withString("image_gallery_data", galleryData.writeJson())
                    .withBoolean("rotatable", false)
                    .withBoolean("deletable", true)
                    .navigation(getActivity(), 2);
        }

        @Override
        public void onCancelClick(UploadImageView view) {
            if (isUploading()) {
                return;
            }

            container.removeView(view);
            images.remove(view);
            // The listener receives the count after the removal.
            listener.onCountChanged(images.size());
        }
    };

    public boolean isUploading() {
        for (UploadImageView image : images) {
            if (image.isUploading()) {
                return true;
            }
        }
        return false;
    }

    public static int getItemWidth() {
        // Four items and five gaps fill the screen width; for example, a 1080 px screen with 48 px
        // padding gives (1080 - 240) / 4 = 210 px.
        return (AppDataSource.getInstance().getPrefs().getScreenWidth() - padding * 5) / 4;
    }

    public ImageGalleryActivity.ImageGalleryData buildGalleryData() {
        // Items are added in list order, so gallery indexes equal positions in images.
        ImageGalleryActivity.ImageGalleryData galleryData = new ImageGalleryActivity.ImageGalleryData(images.size());
        for (UploadImageView v : images) {
            galleryData.addItem(v.getData());
        }
        return galleryData;
    }

    public FbActivity getActivity() {
        return activity;
    }

    public int getCount() {
        return images.size();
    }

    public UploadImageView getImage(int index) {
        // Out-of-range indexes return null rather than throwing.
        if (index < 0 || index >= images.size()) {
            return null;
        }
        return images.get(index);
    }

    public void setListener(UploadImageListener listener) {
        this.listener = listener;
    }

    public static abstract class UploadImageListener {
        /**
         * Registers this listener with the given list, replacing any earlier one.
         */
        public void attach(UploadImageList imageList) {
            imageList.setListener(this);
        }

        /**
         * Empty default; this class calls it only after an item is removed by its cancel button.
         */
        public void onCountChanged(int count) {
        }
    }
}
