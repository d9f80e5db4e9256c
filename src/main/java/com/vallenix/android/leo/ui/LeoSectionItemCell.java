/*
 * A row view built on FbRelativeLayout: init inflates the row's layout into itself and looks up
 * its child views before handing over to super.init. The overridden initAttrs reads the label and
 * hint attributes and pushes them through the same setters a caller uses. The public methods only
 * forward text, colour or visibility to those child views.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.odaclass.mathcheck.R;

/**
 * A settings row: a label on the left, then a hint text, an optional avatar, a red dot and an
 * arrow on the right. Label and hint can be given in the layout (lableText, hintText).
 */
public class LeoSectionItemCell extends FbRelativeLayout {

    /**
     * Assigned in init, before super.init runs, so initAttrs and the setters can reach them.
     */
    private TextView labelView;
    private TextView hintView;
    private ImageView avatar;
    private ImageView avatarDot;
    private ImageView newDot;
    private ImageView arrow;

    public LeoSectionItemCell(Context context) {
        super(context);
    }

    public LeoSectionItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoSectionItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The views must exist before super.init reads the attributes into them.
        inflater.inflate(R.layout.view_leo_section_item_cell, this, true);
        labelView = findViewById(R.id.section_cell_label);
        hintView = findViewById(R.id.section_cell_hint);
        avatar = findViewById(R.id.section_cell_avatar);
        avatarDot = findViewById(R.id.section_cell_avatar_dot);
        newDot = findViewById(R.id.section_cell_new_dot);
        arrow = findViewById(R.id.section_cell_arrow);
        super.init(context, inflater, attrs);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // The strings are read out before recycle, so releasing the TypedArray does not affect
        // them.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LeoSectionItemCell);
        String label = typedArray.getString(R.styleable.LeoSectionItemCell_lableText);
        String hint = typedArray.getString(R.styleable.LeoSectionItemCell_hintText);
        typedArray.recycle();
        // A missing attribute reads as null, and then the text from the inflated layout stays.
        if (label != null) {
            setLableText(label);
        }
        if (hint != null) {
            setHint(hint);
        }
    }

    public void setLableText(String text) {
        labelView.setText(text);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setHintColor(int color) {
        hintView.setTextColor(color);
    }

    public TextView getHintView() {
        return hintView;
    }

    /**
     * The avatar is shown once a caller asks for it.
     */
    public ImageView getAvatar() {
        // Every call makes the avatar visible, even when the caller only wants to read it.
        avatar.setVisibility(View.VISIBLE);
        return avatar;
    }

    public void renderNewDot(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot gives up its space in the row.
        newDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void renderAvatarDot(boolean show) {
        avatarDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setHasDivider(boolean hasDivider) {
        // The divider is looked up on each call instead of being kept in a field.
        findViewById(R.id.section_cell_divider).setVisibility(hasDivider ? View.VISIBLE : View.GONE);
    }
}
