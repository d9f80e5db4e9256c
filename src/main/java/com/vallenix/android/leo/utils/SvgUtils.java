/*
 * Loads SVG resources with the AndroidSVG library into PictureDrawables scaled for screen density,
 * and attaches drawables to views. loadSvgDrawable does the loading. createStateDrawable combines
 * three such loads into pressed, checked and default states. The three setters switch the view to
 * LAYER_TYPE_SOFTWARE on Honeycomb and later before assigning the drawable.
 */
package com.vallenix.android.leo.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.util.ApeLog;

/**
 * This class is the helper class to load Svg drawable.
 *
 */
public class SvgUtils {

    /**
     * Returns null for a non-positive id, on a parse error (which is logged), or when
     * getDocumentWidth reports -1; that last case skips scaling and rendering. Resources come from
     * the application singleton, so no Context argument is needed.
     */
    public static Drawable loadSvgDrawable(int resId) {
        Drawable drawable = null;
        if (resId <= 0)
            return null;
        try {
            SVG svg = SVG.getFromResource(LeoApplication.getInstance().getResources(), resId);
            if (svg.getDocumentWidth() != -1) {
                scaleSvg(svg);
                drawable = new PictureDrawable(svg.renderToPicture());
            }
        } catch (SVGParseException e) {
            ApeLog.error(SvgUtils.class.getSimpleName(), e);
        }
        return drawable;
    }

    /**
     * StateListDrawable picks the first entry that matches. The empty state set matches
     * everything, so it is added last as the fallback. The third drawable is used for
     * state_checked. A null drawable leaves its state out, and if all three are null the result
     * draws nothing.
     */
    public static Drawable createStateDrawable(int normalId, int selectedId, int disableId) {
        Drawable normal = loadSvgDrawable(normalId);
        Drawable selected = loadSvgDrawable(selectedId);
        Drawable disable = loadSvgDrawable(disableId);
        StateListDrawable drawable = new StateListDrawable();
        if (selected != null)
            drawable.addState(new int[] { android.R.attr.state_pressed }, selected);
        if (disable != null)
            drawable.addState(new int[] { android.R.attr.state_checked }, disable);
        if (normal != null)
            drawable.addState(new int[] {}, normal);
        return drawable;
    }

    /**
     * The scale is density / base density / 2. Example: a 48×48 document on a device whose density
     * is four times the base becomes 96×96, and at twice the base the size is kept. The SVG is
     * changed in place, so each loaded SVG should be scaled only once.
     */
    public static void scaleSvg(SVG svg) {
        float w = svg.getDocumentWidth();
        float h = svg.getDocumentHeight();
        float scale = DeviceConfig.getInstance().getDensity() / DeviceConfig.getBaseDensity() / 2.0F;
        svg.setDocumentWidth(w * scale);
        svg.setDocumentHeight(h * scale);
    }

    public static void setSvgImage(ImageView imageView, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // render in a software layer
            imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        imageView.setImageDrawable(loadSvgDrawable(resId));
    }

    public static void setImageDrawableWithLayer(ImageView imageView, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // render in a software layer
            imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        imageView.setImageDrawable(drawable);
    }

    public static void setBackgroundDrawableWithLayer(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // render in a software layer
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view.setBackgroundDrawable(drawable);
    }
}
