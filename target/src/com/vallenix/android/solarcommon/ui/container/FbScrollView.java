package com.vallenix.android.solarcommon.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;

/**
 * ScrollView that takes part in theming through ThemePlugin.
 */
public class FbScrollView extends ScrollView implements Themable {
    /**
     * Every constructor runs init and then applyTheme, so overrides of both run before a
     * subclass's own constructor body and field initializers.
     */
    public FbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    public FbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbScrollView(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getContext());
    }

    /**
     * No-op by default. Called once from each constructor.
     */
    @Override
    public void applyTheme() {

    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
