package com.vallenix.android.solarcommon.theme;

/**
 * Implemented by views that ThemeHelper visits while applying a theme to a view tree.
 */
public interface Themable {
    // 应用主题到组件
    public void applyTheme();
    // 判断theme功能是否可用
    public boolean isThemeEnable();
}
