/*
 * A plain view used as a divider line, whose background takes the themed divider color. The color
 * is applied when any constructor runs and again whenever applyTheme is called; isThemeEnable
 * defers to ThemeResources for this view's context.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;
import com.zensazo.android.common.ui.R;

public class Divider extends View implements ThemeAware {
    public Divider(Context context) {
        super(context);
        init();
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        applyTheme();
    }

    @Override
    public void applyTheme() {
        getThemePlugin().setViewBackgroundColor(this, R.color.ytkui_bg_divider);
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeResources.isThemeAware(getContext());
    }

    /**
     * Returns the shared ThemePlugin instance used by applyTheme.
     */
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
