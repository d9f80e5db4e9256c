/*
 * A tip view holding a single reload text whose colour and top icon come from the theme plugin.
 * init inflates the layout and binds reloadView, which updatePadding and applyTheme then use.
 */
package com.zensazo.android.common.ui.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensazo.android.common.injector.ViewId;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;

public class ReloadTipView extends YtkLinearLayout {

    @ViewId(name = "ytkui_reload")
    private TextView reloadView;

    public ReloadTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReloadTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadTipView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The parent's init runs first, before this view inflates its own layout.
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.ytkui_view_reload_tip, this, true);
        ViewInjector.injectView(this, this);
    }

    /**
     * The spacing is applied as the top and bottom margins of reloadView, not as padding, and the
     * cast needs reloadView to sit in a LinearLayout.
     */
    public void updatePadding(int topPadding, int bottomPadding) {
        LinearLayout.LayoutParams reloadPadding = (LinearLayout.LayoutParams) reloadView.getLayoutParams();
        reloadPadding.setMargins(0, topPadding, 0, bottomPadding);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(reloadView, R.color.ytkui_text_reload_tip_00);
        // The top drawable is a selector, so the icon can change with the view's state.
        getThemePlugin().setTopDrawable(reloadView, R.drawable.ytkui_selector_icon_reload_tip);
    }
}
