package com.zensazo.android.common.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ThemeResources {

    public static boolean isThemeAware(Object object) {
        return object instanceof ThemeAware && ((ThemeAware) object).isThemeEnable();
    }

    public static void applyThemeTo(View rootView) {
        applyThemeRecursive(rootView.getContext(), rootView);
    }

    public static void applyThemeRecursive(Context context, View rootView) {
        // The gate is the context, not the view. If the context is not ThemeAware, or not enabled,
        // the whole subtree is skipped.
        if (!isThemeAware(context)) {
            return;
        }
        // A ThemeAware view is refreshed without checking its own isThemeEnable.
        if (rootView instanceof ThemeAware) {
            ((ThemeAware)rootView).applyTheme();
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            // Depth-first traversal: a parent is refreshed before its children.
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyThemeRecursive(context, vg.getChildAt(i));
            }
        }
    }

    static int themedDrawableId(Context context, ThemePlugin.THEME theme, int drawableResId) {
        return resolveThemedResId(context, theme, "drawable", drawableResId);
    }

    public static Drawable getThemedDrawable(Context context, int drawableResId) {
        return loadThemedDrawable(context, ThemePlugin.getInstance().getTheme(), drawableResId);
    }

    static Drawable loadThemedDrawable(Context context, ThemePlugin.THEME theme, int drawableResId) {
        int resId = themedDrawableId(context, theme, drawableResId);
        return context.getResources().getDrawable(resId);
    }

    public static int getThemedColor(Context context, int colorResId) {
        // Returns a resource id, not a color value. Use getThemedColorValue to get the value.
        return themedColorId(context, ThemePlugin.getInstance().getTheme(), colorResId);
    }

    static int themedColorId(Context context, ThemePlugin.THEME theme, int colorResId) {
        return resolveThemedResId(context, theme, "color", colorResId);
    }

    public static int getThemedColorValue(Context context, int colorResId) {
        return loadThemedColor(context, ThemePlugin.getInstance().getTheme(), colorResId);
    }

    /**
     * 读取color值
     */
    static int loadThemedColor(Context context, ThemePlugin.THEME theme, int colorResId) {
        int resId = themedColorId(context, theme, colorResId);
        return context.getResources().getColor(resId);
    }

    /**
     * 读取ColorStateList
     */
    static ColorStateList loadThemedColorStateList(Context context, ThemePlugin.THEME theme, int colorResId) {
        int resId = themedColorId(context, theme, colorResId);
        return context.getResources().getColorStateList(resId);
    }

    private static int resolveThemedResId(Context context, ThemePlugin.THEME theme, String resType, int defaultValue) {
        // A zero id means no resource, so it is returned without any lookup.
        if (defaultValue == 0) {
            return defaultValue;
        }
        try {
            if (theme.hasResSuffix()
                    && isThemeAware(context)) {
                // getResourceName yields "package:type/entry", and the suffix is added to the
                // entry. For example, "app:color/text" becomes "app:color/text_night".
                String themedResName = themedResName(theme, context.getResources().getResourceName(defaultValue));
                int identifier = context.getResources().getIdentifier(themedResName, resType,
                        context.getPackageName());
                // Zero means no themed variant exists, so the original id is used instead.
                return identifier == 0 ? defaultValue : identifier;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String themedResName(ThemePlugin.THEME theme, String resName) {
        return theme.formatResName(resName);
    }
}
