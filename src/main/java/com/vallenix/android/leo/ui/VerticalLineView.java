/*
 * Relative layout that inflates a layout containing one line view and lets callers set that line's
 * visibility directly.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.odaclass.mathcheck.R;

public class VerticalLineView extends FbRelativeLayout {
    
    @ViewId(resId = R.id.vertical_line)
    private View line;

    public VerticalLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLineView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflating before injectViews lets the @ViewId field be found in the just-added layout;
        // otherwise line stays unset and setLineVisibility cannot reach it.
        inflater.inflate(R.layout.view_vertical_line, this, true);
        ViewInjector.injectViews(this, this);
    }

    /**
     * Passes View.VISIBLE, INVISIBLE or GONE straight to the line.
     */
    public void setLineVisibility(int lineVisibility) {
        line.setVisibility(lineVisibility);
    }
}
