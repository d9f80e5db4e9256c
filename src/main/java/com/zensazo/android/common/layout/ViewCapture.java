/*
 * Draws a laid-out view into an ARGB_8888 bitmap at its current size, then returns a smoothly
 * scaled copy. capture derives the factor from the screen width: it is the factor that would
 * shrink the full screen width to half its size, with a floor of 400 pixels. captureScaled takes
 * any factor directly. The view needs a non-zero width and height, since createBitmap rejects
 * empty sizes.
 */
package com.zensazo.android.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class ViewCapture {

    private static float minWidth = 400;

    public static Bitmap capture(View view) {
        return captureScaled(view, computeScale(view.getContext()));
    }

    public static Bitmap captureScaled(View view, float scale) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        Bitmap scaled = Bitmap.createScaledBitmap(b,
                Math.round(b.getWidth() * scale),
                Math.round(b.getHeight() * scale), true);
        b.recycle();
        return scaled;
    }

    private static float computeScale(Context context) {
        int screenWidth = screenWidth(context);
        // A 1080-pixel screen gives 540 / 1080 = 0.5. A 720-pixel screen gives 400 / 720 ≈ 0.556,
        // because half of it, 360, is below the floor.
        return scaleFor(screenWidth) / screenWidth;
    }

    // Half the screen width, but never less than minWidth
    protected static float scaleFor(int screenWidth) {
        return screenWidth / 2f < minWidth ? minWidth : screenWidth / 2f;
    }

    protected static int screenWidth(Context context) {
        return displayMetrics(context).widthPixels;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
