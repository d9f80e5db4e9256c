package com.zensazo.android.common.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zensazo.android.common.layout.YtkLinearLayout;

public class LargeImageView extends YtkLinearLayout {
    private static final int HEIGHT_THRESHOLD = 4096;
    private static final int HEIGHT_STEP = 1000;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation makes the strips stack top to bottom.
        setOrientation(VERTICAL);
    }

    /**
     * Bitmaps up to HEIGHT_THRESHOLD get one ImageView; taller ones are cut into HEIGHT_STEP
     * strips, e.g. 4500 px gives five strips, the last 500 px.
     */
    public void setLargeImageBitmap(@NonNull Bitmap bitmap) {
        //图片高度超过HEIGHT_THRESHOLD时，按HEIGHT_STEP的高度分段裁剪
        int bitmapHeight = bitmap.getHeight();
        if (bitmapHeight <= HEIGHT_THRESHOLD) {
            createImageView(bitmap);
        } else {
            // Rounds up, so a partial last strip is kept.
            int imageCount = bitmapHeight / HEIGHT_STEP;
            if (bitmapHeight % HEIGHT_STEP != 0) {
                imageCount++;
            }

            for (int i = 0; i < imageCount; i++) {
                // Only the last strip takes the remainder; all earlier strips are exactly
                // HEIGHT_STEP.
                int clipHeight = i == imageCount - 1 ? bitmapHeight - i * HEIGHT_STEP : HEIGHT_STEP;
                Bitmap clipBitmap = Bitmap.createBitmap(bitmap, 0, i * HEIGHT_STEP, bitmap.getWidth(), clipHeight);
                if (clipBitmap != null) {
                    createImageView(clipBitmap);
                }
            }
        }
    }

    private void createImageView(@NonNull Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        //内容填满宽度后高度自适应，默认fit_center
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // With WRAP_CONTENT height, each strip's height follows its aspect ratio once the width is
        // filled.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
