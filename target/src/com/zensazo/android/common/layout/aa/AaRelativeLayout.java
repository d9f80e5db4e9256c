package com.zensazo.android.common.layout.aa;

import android.content.Context;
import android.util.AttributeSet;

import com.zensazo.android.common.layout.YtkRelativeLayout;

/**
 * The no-op layoutTheme means init never runs. The initAttrs flag stays false, so
 * generateLayoutParams calls initAttrs.
 */
public class AaRelativeLayout extends YtkRelativeLayout {

    /**
     * Final so subclasses cannot bring constructor-time theming back.
     */
    @Override
    protected final void layoutTheme(Context context, AttributeSet attrs) {
    }

    public AaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AaRelativeLayout(Context context) {
        super(context);
    }
    
    protected void afterViews() {
        applyTheme();
    }
}
