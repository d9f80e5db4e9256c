/*
 * Resolves theme-specific resource ids and URLs, and pushes a theme through view trees. A resource
 * lookup takes the original id's full name, appends the theme's suffix and looks that name up in
 * the app package, falling back to the original id when nothing matches. Theming applies only when
 * the object passed in is itself a Themable that reports theme support; otherwise the call logs
 * and leaves things unchanged.
 */
package com.vallenix.android.solarcommon.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.UrlUtils;

public class ThemeHelper {

    public static void applyThemeToView(View parent) {
        applyThemeToTree(parent.getContext(), parent);
    }

    public static void applyThemeToDialog(Context context, Dialog dialog) {
        applyThemeToTree(context, dialog.getWindow().getDecorView());
    }

    /**
     * The check runs on the context, not on root, so a context that isn't Themable stops the whole
     * walk before any view is touched; children are visited depth-first with the same context.
     */
    public static void applyThemeToTree(Context context, View root) {
        if (!isThemeEnabled(context)) {
            return;
        }
        if (root instanceof Themable) {
            ((Themable) root).applyTheme();
        }
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                applyThemeToTree(context, parent.getChildAt(i));
            }
        }
    }

    /**
     * Anything that isn't Themable counts as disabled, and a disabled result logs the object's
     * class name; obj must not be null since getClass is called on it.
     */
    public static boolean isThemeEnabled(Object obj) {
        boolean enable = false;
        if (obj instanceof Themable) {
            enable = ((Themable) obj).isThemeEnable();
        }
        if (!enable) {
            ApeLog.debug("themable", "disable theme is " + obj.getClass().getName());
        }
        return enable;
    }

    public static int getDrawableResId(Context context, ThemePlugin.THEME theme, int resId) {
        return getThemedResId(context, theme, "drawable", resId);
    }

    public static int getCurrentDrawableResId(Context context, int resId) {
        return getColorResId(context, ThemePlugin.getInstance().getTheme(), resId);
    }

    public static int getColorResId(Context context, ThemePlugin.THEME theme, int resId) {
        return getThemedResId(context, theme, "color", resId);
    }

    public static ColorStateList getColorStateList(Context context,
                                                   ThemePlugin.THEME theme, int resId) {
        int id = getColorResId(context, theme, resId);
        return context.getResources().getColorStateList(id);
    }

    /**
     * With theming enabled for the context, the lowercased theme name goes in as a "theme"
     * parameter, so NIGHT gives theme=night; otherwise the url is returned unchanged.
     */
    public static String getThemedUrl(Context context, ThemePlugin.THEME theme, String url) {
        if (!isThemeEnabled(context)) {
            return url;
        }

        return UrlUtils.addParam(url, "theme", theme.toString().toLowerCase());
    }

    private static int getThemedResId(Context context, ThemePlugin.THEME theme,
                                      String resType, int origId) {
        // Id 0 has no resource name to look up, so it is returned at once.
        if (origId == 0) {
            return origId;
        }
        int resId = origId;
        // Any exception from the lookup, such as an id with no resource behind it, is swallowed
        // and the original id is returned.
        try {
            if (theme.hasResSuffix() && isThemeEnabled(context)) {
                String origName = context.getResources().getResourceName(origId);
                String name = getThemedName(theme, origName);
                // The name is a full "package:type/entry" string, for example "pkg:drawable/icon"
                // becoming "pkg:drawable/icon_night"; getIdentifier returns 0 when that themed
                // resource doesn't exist, and the original id is kept.
                resId = context.getResources().getIdentifier(
                        name, resType, context.getPackageName());
                return resId != 0 ? resId : origId;
            }
        } catch (Exception e) {
        }
        return resId;
    }

    private static String getThemedName(ThemePlugin.THEME theme, String str) {
        return theme.formatResName(str);
    }

}
