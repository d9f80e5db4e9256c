/*
 * Renders an ImageData item as a horizontally centered image inside a full-width LinearLayout
 * built in code. Each bind sets the image's size and margins from the data. It then either loads
 * the URL as a bitmap with Glide, showing a placeholder resource meanwhile, or cancels any pending
 * load and shows a local resource. When the data asks for wrap-content height, the loaded bitmap's
 * aspect ratio sets the view height.
 */
package com.vallenix.android.solar.common.provider;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.vallenix.android.solar.common.data.ImageData;
import com.vallenix.android.solar.common.multitype.ItemProvider;
import com.vallenix.android.solarcommon.util.StringUtils;

public class ImageItemProvider extends ItemProvider<ImageData, ImageItemProvider.ImageViewHolder> {

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            // The image is the container's only child, added in createImageHolder.
            imageView = (ImageView) ((ViewGroup) itemView).getChildAt(0);
        }
    }

    @Override
    protected void bind(@NonNull ImageViewHolder holder, @NonNull ImageData data, int position, boolean selected, boolean selectionMode) {
        bindImage(holder, data, position, selected, selectionMode);
    }

    @Override
    @NonNull
    protected ImageViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createImageHolder(inflater, parent);
    }

    @NonNull
    protected ImageViewHolder createImageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView img = new ImageView(parent.getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(img);

        return new ImageViewHolder(container);
    }

    protected void bindImage(@NonNull ImageViewHolder holder, @NonNull ImageData data, int position, boolean selected, boolean selectionMode) {
        // New params on every bind, so sizes from a previous item never carry over; width and
        // height may be pixels or the MATCH_PARENT and WRAP_CONTENT constants.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(data.getWidth(), data.getHeight());
        layoutParams.topMargin = (data.getMarginTop());
        layoutParams.bottomMargin = (data.getMarginBottom());
        layoutParams.leftMargin = (data.getMarginLeft());
        layoutParams.rightMargin = (data.getMarginRight());
        holder.imageView.setLayoutParams(layoutParams);
        if (StringUtils.isNotEmpty(data.getUrl())) {
            // Loading into a target on this ImageView replaces any earlier Glide request on the
            // same view when the holder is recycled.
            Glide.with(holder.itemView.getContext())
                    .asBitmap().load(data.getUrl())
                    .placeholder(data.getPlaceHolderResId())
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            // The superclass call shows the bitmap before the height is adjusted.
                            super.setResource(bitmap);
                            // With a wrap-content height, scale the view height to the bitmap's aspect ratio
                            if (bitmap != null && data.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT
                                    && holder.imageView.getWidth() > 0) {
                                ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
                                // Width over zero skips a view not yet laid out, and the long cast
                                // keeps the product from overflowing; for example, a 1080 px wide
                                // view and an 800 by 600 bitmap give 1080 * 600 / 800 = 810 px.
                                param.height = (int) ((long) holder.imageView.getWidth()
                                        * bitmap.getHeight() / bitmap.getWidth());
                                holder.imageView.setLayoutParams(param);
                            }
                        }
                    });
        } else {
            // Clearing cancels a URL load still in flight from an earlier bind, which would
            // otherwise replace the local resource when it finished.
            Glide.with(holder.itemView.getContext()).clear(holder.imageView);
            holder.imageView.setImageResource(data.getResId());
        }
    }

}
