package com.zensazo.android.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zensazo.android.common.injector.Injectable;
import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;

/**
 * Theme-aware RelativeLayout with an optional AspectRatio and an initAttrs hook.
 */
public class YtkRelativeLayout extends RelativeLayout implements Injectable, ThemeAware {

    /**
     * Set by init when attrs is non-null, or by the first generateLayoutParams call. While it stays
     * false, generateLayoutParams calls initAttrs instead.
     */
    private boolean initAttrs = false;
    private AspectRatio ratio;
    
    public YtkRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutTheme(context, attrs);
    }

    public YtkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutTheme(context, attrs);
    }

    public YtkRelativeLayout(Context context) {
        super(context);
        layoutTheme(context, null);
    }
    
    protected void layoutTheme(Context context, AttributeSet attrs){
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }
    
    /**
     * attrs is null for the one-argument constructor, and then the flag stays false until
     * generateLayoutParams sets it.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs){
        if (attrs != null) {
            initAttrs = true;
            initAttrs(attrs);
        }
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The flag is set here, so initAttrs runs at most once, with the attrs passed in.
        // During inflation these belong to a child view.
        if (!initAttrs) {
            initAttrs = true;
            initAttrs(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    protected void initAttrs(AttributeSet attrs){
        
    }
    
    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets the measured size that AspectRatio.measureSpecs reads. The second
        // pass forces exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.measureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeResources.isThemeAware(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    public Bitmap captureView() {
        return ViewCapture.capture(this);
    }

    @Override
    public void applyTheme() {
    }

}
