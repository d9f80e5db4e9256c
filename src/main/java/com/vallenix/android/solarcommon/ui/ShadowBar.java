/*
 * Draws a plain view whose background is the themed shadow-bar drawable. Each constructor applies
 * it right away, and applyTheme reapplies it when the theme changes.
 */
package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.theme.ThemePlugin;

public class ShadowBar extends View implements Themable {
    public ShadowBar(Context context) {
        super(context);
        applyTheme();
    }

    public ShadowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ShadowBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        applyTheme();
    }

    @Override
    public void applyTheme() {
        // Applied as a drawable background, not as a color the way Divider applies its resource.
        getThemePlugin().applyDrawableBackground(this, R.drawable.shadow_bar);
    }

    @Override
    public boolean isThemeEnable() {
        // Whether theming is on is decided by ThemeHelper for this view's context.
        return ThemeHelper.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}
