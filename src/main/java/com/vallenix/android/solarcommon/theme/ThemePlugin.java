/*
 * Holds the app's current theme, read once from preferences when the lazily created singleton is
 * built, and applies theme-resolved resources to views. Each apply method resolves its id or URL
 * through ThemeHelper with the stored theme and returns this, so calls can be chained. The
 * View-only overloads take the context from the target view.
 */
package com.vallenix.android.solarcommon.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.ui.AsyncImageView;

public class ThemePlugin {
    private static ThemePlugin instance;
    /**
     * Set only in the constructor, so every apply call on the singleton uses the theme that was
     * stored in preferences when it was first created.
     */
    private THEME theme;

    public ThemePlugin() {
        theme = DataSourceManager.getInstance().getPreferences().getTheme();
    }

    public static ThemePlugin getInstance() {
        if (instance == null) {
            instance = new ThemePlugin();
        }
        return instance;
    }

    public THEME getTheme() {
        return theme;
    }

    public ThemePlugin applyDrawableBackground(final View target, int drawableId) {
        return applyDrawableBackground(target.getContext(), target, drawableId);
    }

    public ThemePlugin applyColorBackground(final View target, int color) {
        return applyColorBackground(target.getContext(), target, color);
    }

    public ThemePlugin applyTextColor(final TextView target, int color) {
        return applyTextColor(target.getContext(), target, color);
    }

    public ThemePlugin applyImageResource(final ImageView target, int drawableId) {
        return applyImageResource(target.getContext(), target, drawableId);
    }

    public ThemePlugin applyRemoteImage(final AsyncImageView target, String url) {
        return applyRemoteImage(target.getContext(), target, url);
    }

    /**
     * The themed URL is used only when the view's own image theme flag is on and theming is
     * enabled for its context; otherwise the plain url is loaded.
     */
    private ThemePlugin applyRemoteImage(final Context context, final AsyncImageView target, String url) {
        target.loadFromRemoteUrl(target.isImageThemeEnable() ?
                ThemeHelper.getThemedUrl(context, theme, url) : url);
        return this;
    }

    public ThemePlugin applyDrawableBackground(Context context, final View target, int drawableId) {
        target.setBackgroundResource(ThemeHelper.getDrawableResId(context, getTheme(), drawableId));
        return this;
    }

    /**
     * The color id is set as a background resource after the themed color lookup; an id of 0
     * passes through unchanged.
     */
    public ThemePlugin applyColorBackground(Context context, final View target, int color) {
        target.setBackgroundResource(ThemeHelper.getColorResId(context, getTheme(), color));
        return this;
    }

    /**
     * The color goes in as a ColorStateList, so a themed color selector keeps its per-state
     * colors.
     */
    public ThemePlugin applyTextColor(Context context, final TextView target, int color) {
        target.setTextColor(ThemeHelper.getColorStateList(context, getTheme(), color));
        return this;
    }

    public ThemePlugin applyImageResource(Context context, final ImageView target, int drawableId) {
        target.setImageResource(ThemeHelper.getDrawableResId(context, getTheme(), drawableId));
        return this;
    }

    /**
     * DAY has no suffix, so hasResSuffix is false and resource lookups keep the original ids.
     * NIGHT appends "_night" to resource names.
     */
    public static enum THEME {
        DAY(""), NIGHT("_night");

        String resSuffix;

        THEME(String resSuffix) {
            this.resSuffix = resSuffix;
        }

        /**
         * Appends the suffix to whatever string is given, including a full resource name with
         * package and type prefixes.
         */
        public String formatResName(String str) {
            return str + resSuffix;
        }

        /**
         * ThemeHelper checks this before any name lookup, so with an empty suffix no resource
         * names are resolved at all.
         */
        public boolean hasResSuffix() {
            return !TextUtils.isEmpty(resSuffix);
        }
    }
}
