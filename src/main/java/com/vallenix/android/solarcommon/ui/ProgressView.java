/*
 * Shows a loading panel inflated from a layout containing a message text view, with a fixed
 * background and a minimum size of 120 by 80 dp. setTitle with a string hides the message when it
 * is empty and shows it otherwise. applyTheme recolors the message through the theme plugin.
 */
package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;

public class ProgressView extends FbRelativeLayout {
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int MIN_WIDTH = ToastUtils.dpToPx(120);
    private static final int MIN_HEIGHT = ToastUtils.dpToPx(80);

    private TextView titleView;

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.solar_uni_common_view_progress, this);
        // titleView is set here, and both setTitle overloads depend on init having run first.
        titleView = findViewById(R.id.tv_dialog_msg);
        setBackgroundResource(R.drawable.solar_uni_common_shape_progress_view_bg);
        setMinimumWidth(MIN_WIDTH);
        setMinimumHeight(MIN_HEIGHT);
    }

    public void setTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Unlike the string overload, this only sets the text and leaves visibility alone, so a
     * message hidden by an earlier empty title stays hidden.
     */
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(titleView, R.drawable.text_progress_view);
    }
}
