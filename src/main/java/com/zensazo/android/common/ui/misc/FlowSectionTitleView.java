/*
 * A compact variant of SectionTitleView. After the base init it sets the title to the text_12 size
 * and a fixed 28dp height, centers it vertically, hides both borders and zeroes the title's
 * vertical margins. applyTheme then replaces the title color with the flow-section color.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.zensazo.android.common.ui.R;
import com.zensazo.android.common.app.util.DimenUtils;

public class FlowSectionTitleView extends SectionTitleView {


    public FlowSectionTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSectionTitleView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        DimenUtils.setTextSizeRes(titleTextView, R.dimen.text_12);
        this.setBorder(false, false);

        titleTextView.setHeight(DimenUtils.dpToPx(28));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);

        // The title's existing params object is edited in place.
        MarginLayoutParams lp = (MarginLayoutParams) titleTextView.getLayoutParams();
        lp.topMargin = 0;
        lp.bottomMargin = 0;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Runs after the base applyTheme, so this color overrides the section text color.
        getThemePlugin().setTextColor(titleTextView, R.color.ytkui_text_flow_section);
    }
}
