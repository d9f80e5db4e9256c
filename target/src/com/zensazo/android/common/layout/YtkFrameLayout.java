package com.zensazo.android.common.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zensazo.android.common.injector.Injectable;
import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;

/**
 * Theme-aware FrameLayout. Every constructor runs init and then applyTheme through layoutTheme.
 */
public class YtkFrameLayout extends FrameLayout implements Injectable, ThemeAware {

    public YtkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutTheme(context, attrs);
    }

    @SuppressLint("NewApi")
    public YtkFrameLayout(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        layoutTheme(context, attrs);
    }

    public YtkFrameLayout(Context context) {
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
