package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallenix.android.solarcommon.ui.container.FbFrameLayout;

/**
 * Loading overlay: a see-through layer that fills its parent, with a ProgressView in the middle.
 * It takes the touches, so the views under it cannot be used while it shows.
 */
public class TransparentProgressView extends FbFrameLayout {

    private ProgressView progressView;

    public TransparentProgressView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setClickable(true);
        progressView = new ProgressView(context);
        addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        progressView.setTitle(title);
    }
}
