/*
 * Applies themed resources to views: each setter takes a base resource id, maps it through
 * ThemeResources to the variant for the current theme, sets the result on the view and returns
 * this so calls can be chained. The theme is read once from ThemeManager when the single instance
 * is built and kept from then on.
 */
package com.zensazo.android.common.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 可主题化的View绘制工具类。
 */
public class ThemePlugin {

    protected static volatile ThemePlugin instance;

    /**
     * 当前支持的主题及其资源后缀名
     */
    public static enum THEME {
        /**
         * The suffix is appended to a resource's full name to find its themed variant; DAY's empty
         * suffix leaves the base name, while NIGHT turns "pkg:drawable/bg" into
         * "pkg:drawable/bg_night".
         */
        DAY(""),
        NIGHT("_night");
        private String resSuffix;

        THEME(String resSuffix) {
            this.resSuffix = resSuffix;
        }

        public String formatResName(String keyName) {
            return keyName + resSuffix;
        }

        /**
         * Compares against DAY's suffix, so only NIGHT returns true; resolution uses this to skip
         * the name lookup for the day theme.
         */
        public boolean hasResSuffix() {
            return !resSuffix.equals(DAY.resSuffix);
        }
    }

    private THEME theme;

    protected ThemePlugin() {
        // The theme is captured here only, so a delegate set on or changed in ThemeManager after
        // this instance exists does not change what the plugin applies.
        theme = ThemeManager.getInstance().getTheme();
    }

    public static ThemePlugin getInstance() {
        if (instance == null) {
            synchronized (ThemePlugin.class) {
                if (instance == null) {
                    instance = new ThemePlugin();
                }
            }
        }
        return instance;
    }

    public THEME getTheme() {
        return theme;
    }

    public ThemePlugin setViewBackground(View view, int drawableResId) {
        return applyBackground(view.getContext(), view, drawableResId);
    }

    public ThemePlugin setViewBackgroundColor(View view, int colorResId) {
        return applyBackgroundColor(view.getContext(), view, colorResId);
    }

    public ThemePlugin setTextColor(TextView view, int colorResId) {
        return applyTextColor(view.getContext(), view, colorResId);
    }

    public ThemePlugin setImageRes(ImageView imageView, int drawableResId) {
        return applyImageRes(imageView.getContext(), imageView, drawableResId);
    }

    public ThemePlugin setTopDrawable(TextView textView, int drawableResId) {
        // Zero for the other three sides means no drawable there, and zero ids are passed through
        // without lookup.
        return setCompoundDrawables(textView, 0,
                drawableResId, 0, 0);
    }

    public ThemePlugin setCompoundDrawables(TextView textView, int left, int top, int right, int bottom) {
        return applyCompoundDrawables(textView.getContext(), textView, left, top, right, bottom);
    }

    public ThemePlugin applyBackground(Context context, View view, int drawableResId) {
        int resId = ThemeResources.themedDrawableId(context, theme, drawableResId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ThemePlugin applyBackgroundColor(Context context, View view, int colorResId) {
        int resId = ThemeResources.themedColorId(context, theme, colorResId);
        // The resolved color id goes through setBackgroundResource, so the color is set as a
        // background resource rather than as a color value.
        view.setBackgroundResource(resId);
        return this;
    }

    public ThemePlugin applyTextColor(Context context, TextView view, int colorResId) {
        ColorStateList csl = ThemeResources.loadThemedColorStateList(context, theme, colorResId);
        view.setTextColor(csl);
        return this;
    }

    public ThemePlugin applyImageRes(Context context, ImageView imageView, int drawableResId) {
        int resId = ThemeResources.themedDrawableId(context, theme, drawableResId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * Each side is resolved on its own; a zero side stays zero and skips the lookup, so
     * setCompoundDrawablesWithIntrinsicBounds clears that side.
     */
    private ThemePlugin applyCompoundDrawables(Context context, TextView view, int left, int top, int right, int bottom) {
        int themedLeft = left;
        if (left != 0) {
            themedLeft = ThemeResources.themedDrawableId(context, theme, left);
        }
        int themedTop = top;
        if (top != 0) {
            themedTop = ThemeResources.themedDrawableId(context, theme, top);
        }
        int themedRight = right;
        if (right != 0) {
            themedRight = ThemeResources.themedDrawableId(context, theme, right);
        }
        int themedBottom = bottom;
        if (bottom != 0) {
            themedBottom = ThemeResources.themedDrawableId(context, theme, bottom);
        }
        view.setCompoundDrawablesWithIntrinsicBounds(themedLeft, themedTop, themedRight, themedBottom);
        return this;
    }
}
