/*
 * A bitmap drawable that, for a set time after it is created, draws the drawable it replaced and
 * paints its own bitmap over it, with the bitmap's alpha rising from 0 to the current alpha.
 * startCrossFade takes the ImageView's current drawable, stops it if it is an AnimationDrawable,
 * and installs a fading drawable on top of it. While the old drawable is held, alpha, color filter
 * and bounds changes are passed on to it. The first draw at or past the duration drops the old
 * drawable and draws only the bitmap from then on.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

public class CrossFadeDrawable extends BitmapDrawable {

    Drawable previousDrawable;
    boolean fading;
    long startTimeMs;
    int alpha = 0xFF;

    private float fadeDurationMs = 200;

    /**
     * A non-positive duration leaves fading false and previousDrawable null, so the bitmap draws
     * fully at once. startTimeMs uses the same uptime clock that draw reads.
     */
    CrossFadeDrawable(Context context, Bitmap bitmap, Drawable previousDrawable, float fadeDurationMs) {
        super(context.getResources(), bitmap);
        if (fadeDurationMs > 0) {
            this.fadeDurationMs = fadeDurationMs;
            this.previousDrawable = previousDrawable;
            fading = true;
            startTimeMs = SystemClock.uptimeMillis();
        }
    }

    static void startCrossFade(ImageView imageView, Context context, Bitmap newImage, float fadeDurationMs) {
        Drawable previousDrawable = imageView.getDrawable();
        if (previousDrawable instanceof AnimationDrawable) {
            AnimationDrawable d = (AnimationDrawable) previousDrawable;
            d.stop();
        }
        CrossFadeDrawable drawable = new CrossFadeDrawable(context, newImage, previousDrawable, fadeDurationMs);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Checks the drawable the ImageView actually holds after setting, not the argument, before
     * starting it as an animation.
     */
    static void setDrawableWithAnimation(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!fading) {
            super.draw(canvas);
        }
        else {
            // Fraction of the fade elapsed; for example, a 200 ms fade drawn 50 ms after creation
            // gives 0.25.
            float normalized = (SystemClock.uptimeMillis() - startTimeMs) / fadeDurationMs;
            if (normalized >= 1f) {
                fading = false;
                // Releases the old drawable so later draws, setAlpha, setColorFilter and bounds
                // changes no longer touch it.
                previousDrawable = null;
                super.draw(canvas);
            }
            else {
                if (previousDrawable != null) {
                    previousDrawable.draw(canvas);
                }
                super.setAlpha((int) (alpha * normalized));
                super.draw(canvas);
                super.setAlpha(alpha);
                // On API levels up to GINGERBREAD_MR1, each fading frame asks for another redraw
                // so the fade keeps moving.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    invalidateSelf();
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (previousDrawable != null) {
            previousDrawable.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (previousDrawable != null) {
            previousDrawable.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (previousDrawable != null) {
            previousDrawable.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }

}
