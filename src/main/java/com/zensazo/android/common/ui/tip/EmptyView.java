/*
 * A deprecated empty-state view that shows a centred image and one line of text. init inflates its
 * layout and binds the fields, renderTip changes the text, and applyTheme picks the image and the
 * text colour from the theme plugin.
 */
package com.zensazo.android.common.ui.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensazo.android.common.injector.ViewId;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;

@Deprecated
public class EmptyView extends YtkLinearLayout {

    @ViewId(name = "ytkui_empty_image")
    private ImageView emptyImage;

    @ViewId(name = "ytkui_empty_text")
    private TextView emptyText;

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        // Inflating into this view with attach set to true, and then binding, is what makes
        // emptyImage and emptyText non-null.
        inflater.inflate(R.layout.ytkui_view_empty, this, true);
        ViewInjector.injectView(this, this);
    }

    public void renderTip(CharSequence display) {
        emptyText.setText(display);
    }

    @Override
    public void applyTheme() {
        // The image is set here rather than in init, so it follows the theme each time applyTheme
        // runs.
        getThemePlugin().setImageRes(emptyImage, R.drawable.ytkui_icon_empty);
        getThemePlugin().setTextColor(emptyText, R.color.ytkui_text_empty_00);
    }
}
