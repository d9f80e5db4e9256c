/*
 * A thin divider: this layout holds one child view whose background draws the line, while the
 * layout's own background fills the margins beside it. init reads the colours, drawable and side
 * margins from XML attributes. The chained setters change them later and push them through the
 * theme plugin, and applyTheme reapplies the stored resource ids. getCommonListDivider builds the
 * usual list divider preset in code.
 */
package com.zensazo.android.common.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;
import com.zensazo.android.common.ui.dimen.Dimens;
import com.zensazo.android.common.ui.empty.EmptyView;

public class ListDivider extends YtkLinearLayout{

    public static final int DEFAULT_DIVIDER_DRAWABLE_RES_ID = 0;

    public static final int DEFAULT_DIVIDER_COLOR_RES_ID =
            R.color.ytkui_bg_divider;

    public static final int DEFAULT_DIVIDER_MARGIN_LEFT = 0;
    public static final int DEFAULT_DIVIDER_MARGIN_RIGHT = 0;
    public static final int DEFAULT_DIVIDER_BACKGROUND_COLOR_RES_ID = 0;

    /**
     * These fields hold resource ids, not resolved colours or drawables, and are handed to the
     * theme plugin as ids.
     */
    private int dividerDrawable;
    private int dividerColor;
    private int dividerMarginLeft;
    private int dividerMarginRight;
    private int dividerBackgroundColor;

    private View dividerView;

    public ListDivider(Context context) {
        super(context);
    }

    public ListDivider(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public ListDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YtkUiListDivider, 0, 0);
        dividerColor = a.getResourceId(R.styleable.YtkUiListDivider_ytkuiListDividerColor, DEFAULT_DIVIDER_COLOR_RES_ID);
        dividerDrawable = a.getResourceId(R.styleable.YtkUiListDivider_ytkuiListDividerDrawable, DEFAULT_DIVIDER_DRAWABLE_RES_ID);
        dividerBackgroundColor = a.getResourceId(R.styleable.YtkUiListDivider_ytkuiListDividerBackgroundColor, DEFAULT_DIVIDER_BACKGROUND_COLOR_RES_ID);
        dividerMarginLeft = a.getDimensionPixelSize(R.styleable.YtkUiListDivider_ytkuiListDivderMarginLeft, DEFAULT_DIVIDER_MARGIN_LEFT);
        dividerMarginRight = a.getDimensionPixelSize(R.styleable.YtkUiListDivider_ytkuiListDividerMarginRight, DEFAULT_DIVIDER_MARGIN_RIGHT);
        a.recycle();

        // The line view fills this layout; the side margins then inset it so that the layout's
        // background shows at the left and right.
        dividerView = new View(context);
        addView(dividerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDividerMargin();
    }

    /**
     * Must only run after init has added dividerView, since it reads that view's layout params;
     * calling setLayoutParams again makes the new margins take effect.
     */
    private void setDividerMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
        lp.leftMargin = dividerMarginLeft;
        lp.rightMargin = dividerMarginRight;
        dividerView.setLayoutParams(lp);
    }

    @NonNull
    public ListDivider dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // Applies at once instead of waiting for applyTheme, so chained calls show immediately.
        getThemePlugin().setViewBackgroundColor(dividerView, this.dividerColor);
        return this;
    }

    @NonNull
    public ListDivider dividerDrawable(int dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
        getThemePlugin().setViewBackground(dividerView, this.dividerDrawable);
        return this;
    }

    @NonNull
    public ListDivider dividerBackgroundColor(int backgroundColor) {
        this.dividerBackgroundColor = backgroundColor;
        getThemePlugin().setViewBackgroundColor(this, this.dividerBackgroundColor);
        return this;
    }

    /**
     * Replaces this divider's own layout params with fresh LinearLayout params of full width and
     * the given pixel height.
     */
    @NonNull
    public ListDivider dividerHeight(int dividerHeight) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
        return this;
    }

    @NonNull
    public ListDivider dividerMarginLeft(int dividerMarginLeft) {
        this.dividerMarginLeft = dividerMarginLeft;
        setDividerMargin();
        return this;
    }

    @NonNull
    public ListDivider dividerMarginRight(int dividerMarginRight) {
        this.dividerMarginRight = dividerMarginRight;
        setDividerMargin();
        return this;
    }

    /**
     * The colour is always applied, and a nonzero drawable id is then set on top, so a drawable
     * wins over the colour; a drawable id of 0 means none.
     */
    @Override
    public void applyTheme() {
        getThemePlugin().setViewBackgroundColor(dividerView, dividerColor);
        if (dividerDrawable != 0) {
            getThemePlugin().setViewBackground(dividerView, dividerDrawable);
        }

        getThemePlugin().setViewBackgroundColor(this, dividerBackgroundColor);
    }

    /**
     * The preset has the list divider colour, the list background beside the line, the
     * ytkui_divider_height resource as its height, and a margin15 inset on the left only.
     */
    public static ListDivider getCommonListDivider(Context context) {
        ListDivider listDivider = new ListDivider(context);
        return listDivider.dividerColor(R.color.ytkui_bg_divider_list)
                .dividerBackgroundColor(R.color.ytkui_bg_list)
                .dividerHeight(EmptyView.getDimensionPixelSize(R.dimen.ytkui_divider_height))
                .dividerMarginLeft(Dimens.margin15);
    }
}
