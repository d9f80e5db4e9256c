/*
 * Shows one gallery image full screen inside a fragment. newInstance stores the item as JSON plus
 * a deletable flag in the arguments, and onCreate reads them back. afterViewsInflate then picks
 * the bitmap source: either a local URI decoded at reduced size, or a cached bitmap looked up by
 * the server image URL, with a cached preview shown while loadImageKey is called. Tapping the
 * image closes the fragment through the activity's back handling, and the delete view reports the
 * item to the host activity.
 */
package com.vallenix.android.leo.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.ImageGalleryActivity;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.datasource.LeoBitmapCache;
import com.vallenix.android.leo.fragment.base.LeoBaseFragment;
import com.vallenix.android.leo.ui.TouchImageView;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.io.IOException;

public class GalleryImageFragment extends LeoBaseFragment {
    @BindView(R.id.text_delete)
    View deleteView;

    @BindView(R.id.view_touch_image)
    TouchImageView imageView;

    /**
     * Stays null when the arguments JSON fails to parse, in which case onCreate asks the activity
     * to go back.
     */
    private ImageGalleryActivity.ImageGalleryItem item;
    private boolean deletable;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ApeLog.debug(this, "innerCreateView");
        return inflater.inflate(R.layout.fragment_gallery_image, container,
                false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApeLog.debug(this, "onCreate");
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be built through newInstance and
        // not the bare constructor.
        deletable = getArguments().getBoolean("deletable");
        String itemStr = getArguments().getString("image_gallery_item");
        try {
            item = JsonUtils.fromJson(itemStr, ImageGalleryActivity.ImageGalleryItem.class);
        } catch (JsonException e) {
            ApeLog.error(this, e);
            // A parse failure closes the screen instead of leaving it with no image.
            closeFragment();
        }
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        deleteView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        // A non-empty URI string means a local image; otherwise the item is resolved through its
        // server image id.
        if(!TextUtils.isEmpty(item.getUriString())) {
            try {
                // Decoding is sampled against 1024 by 1024 bounds to limit memory, but a very
                // large photo can still exhaust memory, and the OutOfMemoryError branch turns that
                // into a toast.
                Bitmap bitmap =
                        ImageUtils.decodeUriSampled(Uri.parse(item.getUriString()), 1024, 1024, true);
                showBitmap(bitmap);
            } catch (IOException e) {
                ApeLog.error(this, e);
            } catch (OutOfMemoryError e) {
                ToastUtils.showToast(R.string.upload_error_as_over_memory);
                ApeLog.error(this, e);
            }
        } else {
            String imageKey = ServerConfig.getAppImageUrl(item.getImageId());
            Bitmap bitmap = LeoBitmapCache.getInstance().getCachedBitmap(imageKey);
            if(bitmap != null) {
                showBitmap(bitmap);
            } else {
                // While the full image is not cached, the cached preview, if there is one, is
                // shown as a placeholder.
                bitmap = LeoBitmapCache.getInstance().getCachedBitmap(item.getPreviewUrl());
                if(bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                loadImageKey(imageKey);
            }
        }

        // The host activity must implement DeleteListener, or the cast fails when the view is
        // clicked.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeleteListener) getActivity()).onDelete(item);
            }
        });
    }

    private void loadImageKey(String imageKey) {
    }

    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private void closeFragment() {
        // getActivity is null once the fragment is detached, and in that case the close request is
        // skipped.
        if(getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static GalleryImageFragment newInstance(
            ImageGalleryActivity.ImageGalleryItem item,
            boolean deletable) {
        Bundle args = new Bundle();
        args.putString("image_gallery_item", item.writeJson());
        args.putBoolean("deletable", deletable);
        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public ImageGalleryActivity.ImageGalleryItem getItem() {
        return item;
    }

    public interface DeleteListener {
        void onDelete(ImageGalleryActivity.ImageGalleryItem item);
    }
}
