/*
 * Draws a plain view whose background is the themed divider color. The color is applied once at
 * construction and again whenever applyTheme is called, through the shared ThemePlugin instance.
 */
package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.theme.ThemePlugin;

public class Divider extends View implements Themable {
    public Divider(Context context) {
        super(context);
        init();
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Divider(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        applyTheme();
    }

    @Override
    public void applyTheme() {
        // The divider resource is applied as a background color rather than as a drawable.
        ThemePlugin.getInstance().applyColorBackground(this, R.drawable.divider);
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
