/*
 * An AsyncImageView that post-processes each bitmap it receives. It can replace the bitmap with
 * ImageUtils.createBorderedCircle's result, or scale it by the screen-to-base width ratio and
 * resize its LinearLayout height to match. It then shows the bitmap directly or cross-fades it in
 * from a placeholder, and can dim it with a color filter. When needScale is on, onDraw redraws the
 * drawable at the same scale. loadFromRemoteUrl records the URL so the fade runs once per new URL,
 * and the bitmap cache handed to the base class can be swapped.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.solar.common.cache.AppBitmapCache;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.misc.CrashHandler;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;
import com.vallenix.android.solarcommon.ui.AsyncImageView;
import com.vallenix.android.solarcommon.util.ImageUtils;

public class SolarAsyncImageView extends AsyncImageView {
    /**
     * scale stays 1 until setNeedScale computes it; maxHeight defaults to Integer.MAX_VALUE,
     * meaning no cap until setMaxHeight.
     */
    private float scale = 1;
    private boolean needScale = false;
    private boolean isCircle = false;

    private int maxHeight = Integer.MAX_VALUE;

    private FbBitmapCache bitmapCache = AppBitmapCache.getInstance();
    private boolean isBinary = false;

    /**
     * -1 disables the fade; any positive value is the cross-fade length in milliseconds.
     */
    private int fadeInDurationMillis = -1;

    /**
     * Remote image url
     * for fade in animation.
     */
    private String remoteImageUrl = null;
    /**
     * URL of the image last faded in; compared with remoteImageUrl so a repeat bind of the same
     * URL shows without animation.
     */
    private String loadedImageUrl = null;

    private Drawable placeholder = null;

    private static final String TAG = "SolarAsyncImageView";

    public SolarAsyncImageView(Context context) {
        super(context);
    }

    public SolarAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
    }

    @Override
    protected FbBitmapCache bitmapCache() {
        return bitmapCache;
    }

    public void setBitmapCache(FbBitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public void setNeedScale(boolean need) {
        this.needScale = need;
        // Recomputed from the current screen width on every call, whatever the value of need.
        this.scale = DeviceConfig.getInstance().getScreenWidth() / DeviceConfig.getBaseScreenWidth();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The circle option wins, so needScale has no effect while isCircle is set.
        if (isCircle) {
            if (null != bm) {
                bm = ImageUtils.createBorderedCircle(bm, bm.getWidth(), 0, 0);
            }
        } else if (this.needScale && null != bm && !bm.isRecycled()) {
            float appliedScale = this.scale;
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int imageViewWidth = (int) (appliedScale * bmWidth);
            int imageHeight = bmHeight;
            int viewWidth = this.getWidth();
            // Before the first layout getWidth() is 0 and no resizing happens here; onDraw
            // performs the same calculation later.
            if (viewWidth > 0) {
                // Shrinks the scale to fit the view width, e.g. scale 1.5, a 400x300 bitmap and a
                // 500-wide view: 600 exceeds 500, so scale becomes 1.25 and height 375.
                if (imageViewWidth > viewWidth) {
                    appliedScale = viewWidth / (float) bmWidth;
                }
                imageHeight = (int) (appliedScale * bmHeight);
                // A height equal to maxHeight leaves the params unchanged; the cast requires the
                // parent to be a LinearLayout.
                if (imageHeight < maxHeight) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
                    if (lp.height != imageHeight) {
                        lp.height = imageHeight;
                        this.setLayoutParams(lp);
                    }
                } else if (imageHeight > maxHeight) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
                    if (lp.height != maxHeight) {
                        lp.height = maxHeight;
                        this.setLayoutParams(lp);
                    }

                }
            }
        }

        // Fades only for a URL not yet shown, recording it first so later calls for the same image
        // skip the animation.
        if (fadeInDurationMillis > 0 &&
                (loadedImageUrl == null || !loadedImageUrl.equals(remoteImageUrl))) {
            loadedImageUrl = remoteImageUrl;

            if (placeholder == null) {
                placeholder = new ColorDrawable(Color.TRANSPARENT);
            }
            CrossFadeDrawable.setDrawableWithAnimation(this, placeholder);
            CrossFadeDrawable.startCrossFade(this, getContext(), bm, fadeInDurationMillis);
        } else {
            super.setImageBitmap(bm);
        }

        // Multiplies red, green and blue by 0.85 and keeps alpha, so e.g. (200, 100, 0) becomes
        // (170, 85, 0); it is applied to whatever drawable is current after the update above.
        if (this.isBinary && this.getDrawable() != null) {
            // set binary
            ColorMatrix cm = new ColorMatrix();
            float array[] = new float[] {
                    0.85f, 0, 0, 0, 0,
                    0, 0.85f, 0, 0, 0,
                    0, 0, 0.85f, 0, 0,
                    0, 0, 0, 1, 0
            };
            cm.set(array);
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
            this.getDrawable().setColorFilter(cmcf);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        // Kept locally as well because the scaling code in setImageBitmap and onDraw compares
        // against it.
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any failure while drawing is reported to CrashHandler instead of propagating out of the
        // draw pass.
        try {
            if (this.getDrawable() == null) {
                return;
            }
            float appliedScale = this.scale;
            if (this.needScale) {
                if (this.getDrawable() == null) {
                    return;
                }
                // save and restore around the scaled draw keep the scale transform from affecting
                // later drawing on this canvas.
                canvas.save();
                int bmWidth = this.getDrawable().getIntrinsicWidth();
                int bmHeight = this.getDrawable().getIntrinsicHeight();
                int imageViewWidth = (int) (appliedScale * bmWidth);
                int imageHeight = bmHeight;
                if (imageViewWidth > this.getWidth()) {
                    appliedScale = this.getWidth() / (float) bmWidth;
                }
                imageHeight = (int) (appliedScale * bmHeight);
                canvas.scale(appliedScale, appliedScale);
                if (imageHeight < maxHeight) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
                    if (lp.height != imageHeight) {
                        lp.height = imageHeight;
                        this.setLayoutParams(lp);
                    }
                } else if (imageHeight > maxHeight) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
                    if (lp.height != maxHeight) {
                        lp.height = maxHeight;
                        this.setLayoutParams(lp);
                    }
                }

                this.getDrawable().draw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        } catch (Throwable th) {
            CrashHandler.getInstance().reportError(th, TAG);
        }
    }

    public void setBinary(boolean isBinary) {
        this.isBinary = isBinary;
    }

    @Override
    public void loadFromRemoteUrl(String remoteUrl) {
        // Stored before the base load starts so setImageBitmap can compare it with loadedImageUrl;
        // anything thrown by the base load is swallowed.
        this.remoteImageUrl  = remoteUrl;
        try {
            super.loadFromRemoteUrl(remoteUrl);
        } catch (Throwable th) {

        }
    }

    /**
     * With a null placeholder the fade starts from transparent.
     */
    public void setFadeIn(int fadeInDurationMillis, Drawable placeholder) {
        this.fadeInDurationMillis = fadeInDurationMillis;
        this.placeholder = placeholder;
    }
}
