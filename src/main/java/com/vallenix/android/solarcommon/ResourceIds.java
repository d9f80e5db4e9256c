package com.vallenix.android.solarcommon;

/**
 * Names for the resources of this module, as its classes use them. Each field is the value of
 * the R field it names.
 */
public final class ResourceIds {

    public static final class anim {
        public static final int solar_uni_common_activity_in_bottom_up = R.anim.solar_uni_common_activity_in_bottom_up;
        public static final int solar_uni_common_activity_out_top_down = R.anim.solar_uni_common_activity_out_top_down;
        public static final int solar_uni_common_view_out_alpha = R.anim.solar_uni_common_view_out_alpha;
    }

    public static final class Color {
        public static final int bg_bar = R.color.bg_bar;
    }

    public static final class Drawable {
        public static final int solar_uni_common_shape_progress_view_bg = R.drawable.solar_uni_common_shape_progress_view_bg;
    }

    public static final class Drawable2 {
        public static final int bg_window = R.drawable.bg_window;
        public static final int divider = R.drawable.divider;
        public static final int shadow_bar = R.drawable.shadow_bar;
        public static final int text_progress_view = R.drawable.text_progress_view;
    }

    public static final class Id {
        public static final int checked_left = R.id.checked_left;
        public static final int checked_right = R.id.checked_right;
        public static final int loadmore_message = R.id.loadmore_message;
        public static final int loadmore_progress = R.id.loadmore_progress;
        public static final int progress_view = R.id.progress_view;
        public static final int text_title = R.id.text_title;
        public static final int tv_dialog_msg = R.id.tv_dialog_msg;
    }

    public static final class layout {
        public static final int solar_uni_common_view_progress_dialog = R.layout.solar_uni_common_view_progress_dialog;
    }

    public static final class Layout {
        public static final int solar_uni_common_view_title_bar = R.layout.solar_uni_common_view_title_bar;
    }

    public static final class Layout2 {
        public static final int solar_uni_common_view_load_more_footer = R.layout.solar_uni_common_view_load_more_footer;
        public static final int solar_uni_common_view_progress = R.layout.solar_uni_common_view_progress;
    }

    public static final class string {
        public static final int application_error_exit = R.string.application_error_exit;
        public static final int authentication_failed = R.string.authentication_failed;
        public static final int cancel = R.string.cancel;
        public static final int load_more = R.string.load_more;
        public static final int loading = R.string.loading;
        public static final int network_error_with_status_code = R.string.network_error_with_status_code;
        public static final int network_not_available = R.string.network_not_available;
        public static final int ok = R.string.ok;
        public static final int server_maintain = R.string.server_maintain;
        public static final int tip_load_failed_network_error = R.string.tip_load_failed_network_error;
        public static final int tip_load_failed_server_error = R.string.tip_load_failed_server_error;
        public static final int tip_mobile_empty = R.string.tip_mobile_empty;
        public static final int tip_mobile_invalid = R.string.tip_mobile_invalid;
        public static final int tip_no_browser = R.string.tip_no_browser;
        public static final int tip_ssl_hand_shake_error = R.string.tip_ssl_hand_shake_error;
    }

    public static final class Styleable {
        public static final int[] AutoResizeCheckedTextView = R.styleable.AutoResizeCheckedTextView;
        public static final int AutoResizeCheckedTextView_limitWidthOnly = R.styleable.AutoResizeCheckedTextView_limitWidthOnly;
        public static final int AutoResizeCheckedTextView_maxFontSize = R.styleable.AutoResizeCheckedTextView_maxFontSize;
        public static final int AutoResizeCheckedTextView_minFontSize = R.styleable.AutoResizeCheckedTextView_minFontSize;
        public static final int[] AutoSplitTextView = R.styleable.AutoSplitTextView;
        public static final int AutoSplitTextView_isLettersCanBeSplit = R.styleable.AutoSplitTextView_isLettersCanBeSplit;
        public static final int AutoSplitTextView_isNumbersCanBeSplit = R.styleable.AutoSplitTextView_isNumbersCanBeSplit;
        public static final int[] DiscreteProgressBar = R.styleable.DiscreteProgressBar;
        public static final int DiscreteProgressBar_discreteProgressDrawable = R.styleable.DiscreteProgressBar_discreteProgressDrawable;
        public static final int DiscreteProgressBar_discreteProgressEmptyDrawable = R.styleable.DiscreteProgressBar_discreteProgressEmptyDrawable;
        public static final int DiscreteProgressBar_discreteProgressMax = R.styleable.DiscreteProgressBar_discreteProgressMax;
        public static final int DiscreteProgressBar_discreteProgressSpacing = R.styleable.DiscreteProgressBar_discreteProgressSpacing;
        public static final int[] FbFlowLayout = R.styleable.FbFlowLayout;
        public static final int[] FbFlowLayout_LayoutParams = R.styleable.FbFlowLayout_LayoutParams;
        public static final int FbFlowLayout_LayoutParams_layout_break_line = R.styleable.FbFlowLayout_LayoutParams_layout_break_line;
        public static final int FbFlowLayout_LayoutParams_layout_horizontal_spacing = R.styleable.FbFlowLayout_LayoutParams_layout_horizontal_spacing;
        public static final int FbFlowLayout_horizontal_spacing = R.styleable.FbFlowLayout_horizontal_spacing;
        public static final int FbFlowLayout_vertical_spacing = R.styleable.FbFlowLayout_vertical_spacing;
        public static final int[] NavigationBar = R.styleable.NavigationBar;
        public static final int NavigationBar_leftVisible = R.styleable.NavigationBar_leftVisible;
        public static final int NavigationBar_naviLeft = R.styleable.NavigationBar_naviLeft;
        public static final int NavigationBar_naviRight = R.styleable.NavigationBar_naviRight;
        public static final int NavigationBar_naviTitle = R.styleable.NavigationBar_naviTitle;
        public static final int NavigationBar_rightVisible = R.styleable.NavigationBar_rightVisible;
        public static final int NavigationBar_titleVisible = R.styleable.NavigationBar_titleVisible;
        public static final int[] TitleBar = R.styleable.TitleBar;
        public static final int TitleBar_leftDrawable = R.styleable.TitleBar_leftDrawable;
        public static final int TitleBar_rightDrawable = R.styleable.TitleBar_rightDrawable;
        public static final int TitleBar_titleText = R.styleable.TitleBar_titleText;
    }
}
