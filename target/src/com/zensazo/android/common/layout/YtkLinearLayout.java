package com.zensazo.android.common.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zensazo.android.common.injector.Injectable;
import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;

/**
 * Theme-aware LinearLayout that can hold its measured size to an AspectRatio.
 */
public class YtkLinearLayout extends LinearLayout implements Injectable, ThemeAware {
    private AspectRatio ratio;

    @SuppressLint("NewApi")
    public YtkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutTheme(context, attrs);
    }

    public YtkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutTheme(context, attrs);
    }

    public YtkLinearLayout(Context context) {
        super(context);
        layoutTheme(context, null);
    }

    /**
     * Runs from the constructors, so a subclass override executes before that subclass's own field
     * initializers.
     */
    protected void layoutTheme(Context context, AttributeSet attrs){
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    /**
     * Hook for subclasses. attrs is null when built with the one-argument constructor.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs){
    }

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets the measured size that AspectRatio.measureSpecs reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.ratio != null) {
            int[] specs = this.ratio.measureSpecs(this);
            // The second pass forces both sides to exact sizes, so the parent's specs no longer
            // apply.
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
