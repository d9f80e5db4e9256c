/*
 * A FrameLayout that runs an init hook and then applyTheme from every constructor, and offers
 * id-based lookups for text views. Both hooks run inside the superclass constructor, before any
 * field initializers of a subclass, so overrides must not rely on such fields.
 */
package com.vallenix.android.solarcommon.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;

/**
 * Base FrameLayout with theme support and view lookup helpers.
 */
public class FbFrameLayout extends FrameLayout implements Themable {

    public FbFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    /**
     * attrs is null when the view is built from code only.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    public FbFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbFrameLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    /**
     * viewId must name a TextView in this view's tree; a missing id yields null and this call
     * throws.
     */
    protected void setText(int viewId, int resId) {
        textView(viewId).setText(resId);
    }

    protected void setText(int viewId, String text) {
        textView(viewId).setText(text);
    }

    /**
     * The generic findViewById is cast to EditText on return here, so a view of another type fails
     * with a ClassCastException.
     */
    protected EditText editText(int id) {
        return findViewById(id);
    }

    protected TextView textView(int id) {
        return findViewById(id);
    }

    /**
     * Asks ThemeHelper using this view's context.
     */
    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getContext());
    }

    @Override
    public void applyTheme() {

    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
