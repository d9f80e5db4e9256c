/*
 * A LinearLayout with the same construction hooks as the other Fb containers, plus an optional
 * AspectRatio that reshapes measurement. Each constructor calls init and then applyTheme while
 * still inside the superclass constructor, so subclass fields that have initializers are not yet
 * set.
 */
package com.vallenix.android.solarcommon.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.ui.AspectRatio;

public class FbLinearLayout extends LinearLayout implements Themable {

    public FbLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbLinearLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    /**
     * attrs is null for the code-only constructor.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {

    }

    /**
     * The lookup returns null for a missing id, so setText then throws.
     */
    protected void setText(int viewId, int resId) {
        textView(viewId).setText(resId);
    }

    protected void setText(int viewId, String text) {
        textView(viewId).setText(text);
    }

    protected EditText editText(int id) {
        return findViewById(id);
    }

    protected TextView textView(int id) {
        return findViewById(id);
    }

    /**
     * Null by default, which leaves the normal LinearLayout measuring in place.
     */
    private AspectRatio ratio;

    /**
     * Only stored here; it applies from the next measure pass.
     */
    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A normal pass runs first. Then computeMeasureSpecs receives this view and returns a
        // width spec and a height spec, and a second pass with those specs decides the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.computeMeasureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }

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
