package com.zensazo.android.common.ui;

/**
 * Alias of this module's R under the names the ui classes use: each field is the R value it names.
 */
public final class UiRes {

    public static final class Color {
        public static final int ytkui_text_empty_00 = R.color.ytkui_text_empty_00;
        public static final int ytkui_text_empty_tip_00 = R.color.ytkui_text_empty_tip_00;
        public static final int ytkui_text_empty_tip_01 = R.color.ytkui_text_empty_tip_01;
        public static final int ytkui_text_reload_tip_00 = R.color.ytkui_text_reload_tip_00;
    }

    public static final class ColorRes2 {
        public static final int ytkui_bg_divider = R.color.ytkui_bg_divider;
        public static final int ytkui_bg_divider_list = R.color.ytkui_bg_divider_list;
        public static final int ytkui_bg_list = R.color.ytkui_bg_list;
        public static final int ytkui_tree_indicator_expand = R.color.ytkui_tree_indicator_expand;
        public static final int ytkui_tree_indicator_fold = R.color.ytkui_tree_indicator_fold;
        public static final int ytkui_tree_indicator_none = R.color.ytkui_tree_indicator_none;
    }

    public static final class Colors {
        public static final int ytkui_tree_indicator_line = R.color.ytkui_tree_indicator_line;
    }

    public static final class DimenRes2 {
        public static final int margin_10 = R.dimen.margin_10;
        public static final int margin_15 = R.dimen.margin_15;
        public static final int margin_20 = R.dimen.margin_20;
        public static final int margin_30 = R.dimen.margin_30;
        public static final int margin_5 = R.dimen.margin_5;
        public static final int ytknavibar_height = R.dimen.ytknavibar_height;
        public static final int ytkui_divider_height = R.dimen.ytkui_divider_height;
    }

    public static final class Drawable {
        public static final int ytkui_icon_empty = R.drawable.ytkui_icon_empty;
        public static final int ytkui_selector_icon_reload_tip = R.drawable.ytkui_selector_icon_reload_tip;
    }

    public static final class Id {
        public static final int ytkui_empty_tip_container = R.id.ytkui_empty_tip_container;
    }

    public static final class IdRes2 {
        public static final int image_toggle = R.id.image_toggle;
        public static final int line_bottom = R.id.line_bottom;
        public static final int line_top = R.id.line_top;
        public static final int ytkui_empty_view = R.id.ytkui_empty_view;
    }

    public static final class Layout {
        public static final int ytkui_view_empty = R.layout.ytkui_view_empty;
        public static final int ytkui_view_empty_tip = R.layout.ytkui_view_empty_tip;
        public static final int ytkui_view_reload_tip = R.layout.ytkui_view_reload_tip;
    }

    public static final class Layouts {
        public static final int ytkui_view_tree_indicator = R.layout.ytkui_view_tree_indicator;
    }

    public static final class StyleableRes2 {
        public static final int[] YtkFlowLayout = R.styleable.YtkFlowLayout;
        public static final int[] YtkFlowLayout_LayoutParams = R.styleable.YtkFlowLayout_LayoutParams;
        public static final int YtkFlowLayout_LayoutParams_ytkui_layout_break_line = R.styleable.YtkFlowLayout_LayoutParams_ytkui_layout_break_line;
        public static final int YtkFlowLayout_LayoutParams_ytkui_layout_horizontal_spacing = R.styleable.YtkFlowLayout_LayoutParams_ytkui_layout_horizontal_spacing;
        public static final int YtkFlowLayout_ytkui_horizontal_spacing = R.styleable.YtkFlowLayout_ytkui_horizontal_spacing;
        public static final int YtkFlowLayout_ytkui_vertical_spacing = R.styleable.YtkFlowLayout_ytkui_vertical_spacing;
        public static final int[] YtkUiAutoResizeCheckedTextView = R.styleable.YtkUiAutoResizeCheckedTextView;
        public static final int YtkUiAutoResizeCheckedTextView_ytkuiLimitWidthOnly = R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiLimitWidthOnly;
        public static final int YtkUiAutoResizeCheckedTextView_ytkuiMaxFontSize = R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiMaxFontSize;
        public static final int YtkUiAutoResizeCheckedTextView_ytkuiMinFontSize = R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiMinFontSize;
        public static final int[] YtkUiDiscreteProgressBar = R.styleable.YtkUiDiscreteProgressBar;
        public static final int YtkUiDiscreteProgressBar_ytkuiDiscreteProgressDrawable = R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressDrawable;
        public static final int YtkUiDiscreteProgressBar_ytkuiDiscreteProgressEmptyDrawable = R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressEmptyDrawable;
        public static final int YtkUiDiscreteProgressBar_ytkuiDiscreteProgressMax = R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressMax;
        public static final int YtkUiDiscreteProgressBar_ytkuiDiscreteProgressSpacing = R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressSpacing;
        public static final int[] YtkUiListDivider = R.styleable.YtkUiListDivider;
        public static final int YtkUiListDivider_ytkuiListDivderMarginLeft = R.styleable.YtkUiListDivider_ytkuiListDivderMarginLeft;
        public static final int YtkUiListDivider_ytkuiListDividerBackgroundColor = R.styleable.YtkUiListDivider_ytkuiListDividerBackgroundColor;
        public static final int YtkUiListDivider_ytkuiListDividerColor = R.styleable.YtkUiListDivider_ytkuiListDividerColor;
        public static final int YtkUiListDivider_ytkuiListDividerDrawable = R.styleable.YtkUiListDivider_ytkuiListDividerDrawable;
        public static final int YtkUiListDivider_ytkuiListDividerMarginRight = R.styleable.YtkUiListDivider_ytkuiListDividerMarginRight;
    }
}
