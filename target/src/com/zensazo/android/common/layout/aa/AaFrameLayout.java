package com.zensazo.android.common.layout.aa;

import android.content.Context;
import android.util.AttributeSet;

import com.zensazo.android.common.layout.YtkFrameLayout;

/**
 * The no-op layoutTheme means the constructors skip both init and applyTheme. The theme is applied
 * through afterViews instead.
 */
public class AaFrameLayout extends YtkFrameLayout {

    /**
     * Final so subclasses cannot bring constructor-time theming back.
     */
    @Override
    protected final void layoutTheme(Context context, AttributeSet attrs) {
    }

    public AaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AaFrameLayout(Context context) {
        super(context);
    }

    protected void afterViews() {
        applyTheme();
    }
}
