/*
 * A vertical, centred empty-state panel with an image, an optional title and a bottom line of
 * text. init inflates the layout and binds the annotated fields, which render and applyTheme then
 * use, so both depend on init having run first. Subclasses can swap the layout through
 * getLayoutId.
 */
package com.zensazo.android.common.ui.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensazo.android.common.injector.ViewId;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;
import com.vallenix.android.solarcommon.util.StringUtils;

public class EmptyTipView extends YtkLinearLayout {

    @ViewId(name = "ytkui_empty_tip_image")
    protected ImageView image;

    @ViewId(name = "ytkui_empty_tip_title")
    protected TextView textTitle;

    @ViewId(name = "ytkui_empty_tip_bottom")
    protected TextView textBottom;

    public EmptyTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmptyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyTipView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflater.inflate(getLayoutId(), this, true);
        // Binding must follow inflation, since the ViewId names are looked up among the inflated
        // children.
        ViewInjector.injectView(this, this);
    }

    public void render(CharSequence message, String tipAttr, int res) {
        getThemePlugin().applyImageRes(getContext(), image, res);
        // message must not be null; an empty message hides the title with GONE, so it takes no
        // space.
        if (StringUtils.isNotEmpty(message.toString())) {
            textTitle.setVisibility(VISIBLE);
            textTitle.setText(message);
        } else {
            textTitle.setVisibility(GONE);
        }
        // The bottom text is set as given, with no empty check.
        textBottom.setText(tipAttr);
    }

    public void updatePaddingTop(int paddingTop) {
        // This moves the container through its top margin, not its padding, and the cast needs the
        // container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ytkui_empty_tip_container).getLayoutParams();
        layoutParams.setMargins(0, paddingTop, 0, 0);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(textTitle, R.color.ytkui_text_empty_tip_00);
        getThemePlugin().setTextColor(textBottom, R.color.ytkui_text_empty_tip_01);
    }

    protected int getLayoutId() {
        return R.layout.ytkui_view_empty_tip;
    }
}
