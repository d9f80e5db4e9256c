/*
 * Keeps a process-wide list of bitmaps and lays bitmaps out as ImageViews in a LinearLayout.
 * fitScale picks a scale so that the widest bitmap of the first half plus the widest of the second
 * half fit in a given width. addBitmapViews then adds one view per bitmap at that scale. Callers
 * fill the list through getBitmapCache and read it as an array through getBitmapArray. recycleAll
 * recycles and empties the list, so bitmaps handed out before that call must not be drawn
 * afterwards.
 */
package com.vallenix.android.leo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.LinkedList;

/**
 * Holds shared bitmaps; BitmapCache.recycleAll() recycles them and empties the cache.
 */
public class BitmapCache {
    /**
     * Static, so the list is shared by the whole process and lives until recycleAll clears it.
     */
    private static LinkedList<Bitmap> bitmapCache = new LinkedList<Bitmap>();

    /**
     * Splits the array into a first group of ceil(n/2) entries and the rest, and takes the widest
     * scaled width in each group. Each group stops at its first null or recycled bitmap. When the
     * two maxima together exceed width, scale shrinks in proportion. Example: widths 100, 80, 120,
     * scale 1, width 150: the first group [100, 80] gives 100 and the rest [120] gives 120. The
     * total of 220 is above 150, so the result is 150/220 ≈ 0.68.
     */
    public static float fitScale(Bitmap[] bitmaps, float scale, int width) {
        int posHalf = bitmaps.length / 2;
        int posRemain = bitmaps.length % 2;

        int numerator = 0;
        int denominator = 0;
        int i = 0;
        int posRemainHalf = posRemain + posHalf;
        while (i < posRemainHalf) {
            if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
                break;
            }
            denominator = Math.max(denominator, (int)(bitmaps[i].getWidth() * scale));
            i++;
        }
        for (int j = posRemainHalf; j < bitmaps.length; j++) {
            if (bitmaps[j] == null || bitmaps[j].isRecycled()) {
                break;
            }
            numerator = Math.max(numerator, (int)(bitmaps[j].getWidth() * scale));
        }

        int total = numerator + denominator;
        if (total > width) {
            return scale * width / total;
        }
        return scale;
    }

    /**
     * Covers indices posStart up to but not including posEnd, and stops at the first null or
     * recycled bitmap, so later bitmaps in the range get no view. Each view is the bitmap width
     * times scale; its height wraps, and adjustViewBounds keeps the aspect ratio.
     */
    public static void addBitmapViews(Context context, LinearLayout container, Bitmap[] bitmaps, float scale, int posStart, int posEnd) {
        for (int i = posStart; i < posEnd; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null || bitmap.isRecycled()) {
                break;
            }
            int width = (int)(bitmap.getWidth() * scale);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            container.addView(imageView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the live list, not a copy; whatever is added through it is what recycleAll later
     * recycles.
     */
    public static LinkedList<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public static Bitmap[] getBitmapArray() {
        return bitmapCache.toArray(new Bitmap[0]);
    }

    /**
     * Does nothing when the list is empty. Otherwise it recycles each bitmap not yet recycled and
     * then clears the list, so a second call does nothing.
     */
    public static void recycleAll() {
        if (!CollectionUtils.isEmpty(bitmapCache)) {
            for (Bitmap bitmap : bitmapCache) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }
}
