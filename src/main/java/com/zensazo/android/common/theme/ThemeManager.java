/*
 * Keeps one lazily created instance that reports whether theme switching is on and which theme to
 * use, passing both questions to an optional delegate set by the app. With no delegate, switching
 * counts as enabled and the day theme is returned. Double-checked locking on the volatile instance
 * field keeps creation to one object across threads.
 */
package com.zensazo.android.common.theme;

/**
 * UI主题管理
 */
public class ThemeManager {

    private ThemeDelegate delegate;
    private static volatile ThemeManager instance;
    private static boolean enabled;

    private ThemeManager() {
    }

    /**
     * The delegate may be swapped at any time; the two query methods read whichever one is current
     * when they are called.
     */
    public void setDelegate(ThemeDelegate delegate) {
        this.delegate = delegate;
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前的主题，外部可重写并控制UE的逻辑
     */
    public static abstract class ThemeDelegate {

        public boolean isEnabled() {
            return true;
        }

        public abstract ThemePlugin.THEME getTheme();
    }

    /**
     * use this method to know whether Theme switch is enabled
     */
    public boolean isThemeEnabled() {
        return null == delegate ? true : delegate.isEnabled();
    }

    /**
     *
     * @return the theme chosen by app
     */
    public ThemePlugin.THEME getTheme() {
        return null == delegate ? ThemePlugin.THEME.DAY : delegate.getTheme();
    }
}
