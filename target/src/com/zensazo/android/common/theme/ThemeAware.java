package com.zensazo.android.common.theme;

/**
 * Most views can be set with themed resources, while some can't;
 * This interface is used for refreshing themes to those aware views.
 */
public interface ThemeAware {

    void applyTheme();

    /**
     * When this returns false on a context, ThemeResources skips themed lookups and
     * applyThemeRecursive for that context.
     */
    boolean isThemeEnable();

}
