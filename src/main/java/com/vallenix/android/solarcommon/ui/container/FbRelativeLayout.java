/*
 * A RelativeLayout base that adds an initAttrs hook running at most once per instance, id-based
 * text helpers, optional AspectRatio measuring and theme hooks. With constructor attrs the hook
 * runs from init; otherwise it runs from the first generateLayoutParams call made while a child is
 * inflated, so overrides may receive a child's attributes. NavigationBar relies on this order to
 * read its ids before inflating its layout. Every constructor then calls applyTheme, still inside
 * the superclass constructor.
 */
package com.vallenix.android.solarcommon.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.ui.AspectRatio;

public class FbRelativeLayout extends RelativeLayout implements Themable {
    /**
     * 避免重复调用attr的init
     */
    private boolean initAttrs = false;

    public FbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    /**
     * Setting the flag here keeps the later generateLayoutParams calls from running initAttrs
     * again with a child's attributes.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            initAttrs = true;
            initAttrs(attrs);
        }
    }

    /**
     * Hook for reading XML attributes. Without constructor attrs it runs once, from the first
     * generateLayoutParams, with that inflated child's attributes.
     */
    protected void initAttrs(AttributeSet attrs) {

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The flag is set here too, so a layout built without attrs runs this only for its first
        // inflated child.
        if (!initAttrs) {
            initAttrs = true;
            initAttrs(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    /**
     * viewId must resolve to a TextView in this view's tree, otherwise the lookup gives null and
     * this call throws.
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
     * Null by default, which leaves normal RelativeLayout measuring in place.
     */
    private AspectRatio ratio;

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A normal pass runs first. If a ratio is set, the specs it computes from this view drive
        // a second pass that decides the final size.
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

    /**
     * Empty here; it is called from each constructor after init, so an override runs before
     * subclass field initializers.
     */
    @Override
    public void applyTheme() {

    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
