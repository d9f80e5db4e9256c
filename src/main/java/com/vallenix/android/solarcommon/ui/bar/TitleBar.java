/*
 * A NavigationBar with a fixed layout: its left and right views are CheckedTextViews and its title
 * is a TextView, configured from the leftDrawable, rightDrawable and titleText attributes. A side
 * without a drawable is hidden. Clicks on either side go to a TitleBarDelegate, which is read only
 * when the click happens, so it can be set at any time. Drawables, title text and click listeners
 * are applied in afterInflate, so they take effect only when the bar is inflated from XML.
 */
package com.vallenix.android.solarcommon.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.solarcommon.R;

public class TitleBar extends NavigationBar {
    private int leftDrawableId;

    private int rightDrawableId;

    private String titleText;

    private TitleBarDelegate delegate;

    @Override
    protected int layoutId() {
        return R.layout.solar_uni_common_view_title_bar;
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        // Call super first: it sets leftVisible and rightVisible from the NavigationBar
        // attributes, and the checks below must override those values.
        super.initAttrs(attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        leftDrawableId = ta.getResourceId(R.styleable.TitleBar_leftDrawable, 0);
        rightDrawableId = ta.getResourceId(R.styleable.TitleBar_rightDrawable, 0);
        titleText = ta.getString(R.styleable.TitleBar_titleText);
        ta.recycle();
        // A missing drawable hides that side even when leftVisible or rightVisible was set true in
        // XML.
        if (leftDrawableId == 0) {
            leftVisible = false;
        }
        if (rightDrawableId == 0) {
            rightVisible = false;
        }
    }

    /**
     * These ids locate views in solar_uni_common_view_title_bar whenever the XML gives no
     * naviLeft, naviRight or naviTitle.
     */
    @Override
    protected int getLeftId() {
        return R.id.checked_left;
    }

    @Override
    protected int getRightId() {
        return R.id.checked_right;
    }

    @Override
    protected int getTitleId() {
        return R.id.text_title;
    }

    public void setTitle(CharSequence title) {
        // Needs initViews to have found a title view, because titleView() returns the field as it
        // is.
        titleView().setText(title);
    }

    public void setTitle(int resId) {
        ((TextView) titleView).setText(resId);
    }

    @Override
    public TextView titleView() {
        return (TextView) titleView;
    }

    @Override
    public CheckedTextView leftView() {
        return (CheckedTextView) leftView;
    }

    @Override
    public CheckedTextView rightView() {
        return (CheckedTextView) rightView;
    }

    /**
     * Sets the right view's enabled and checked state in one call.
     */
    public void renderRight(boolean enabled, boolean selected) {
        rightView().setEnabled(enabled);
        rightView().setChecked(selected);
    }

    @Override
    protected void afterInflate() {
        super.afterInflate();
        if (leftDrawableId != 0) {
            getThemePlugin().applyDrawableBackground(leftView(), leftDrawableId);
        }
        if (rightDrawableId != 0) {
            getThemePlugin().applyDrawableBackground(rightView(), rightDrawableId);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView().setText(titleText);
        }
        // The delegate is checked at click time, so while it is null, clicks do nothing.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onLeftClick(leftView());
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onRightClick(rightView());
                }
            }
        });
    }

    public void setDelegate(TitleBarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Runs from the constructor after init has inflated the layout and found the side views,
        // and reapplies both drawable backgrounds on each later call.
        getThemePlugin().applyDrawableBackground(leftView, leftDrawableId);
        getThemePlugin().applyDrawableBackground(rightView, rightDrawableId);
    }

    /**
     * The callback receives the clicked side view as a CheckedTextView; subclasses must implement
     * both sides.
     */
    public static abstract class TitleBarDelegate {
        public abstract void onRightClick(CheckedTextView button);
        public abstract void onLeftClick(CheckedTextView button);
    }
}
