package com.vallenix.android.solar.common;

/**
 * Alias of this module's R: each field is the R value of the same name, grouped by kind as the
 * callers read them.
 */
public final class ResourceIds {

    public static final class anim {
        public static final int solar_common_dialog_enter_anim = R.anim.solar_common_dialog_enter_anim;
        public static final int solar_common_dialog_out_anim = R.anim.solar_common_dialog_out_anim;
    }

    public static final class color {
        public static final int bg_about = R.color.bg_about;
        public static final int blank_input_divider_focused = R.color.blank_input_divider_focused;
        public static final int dark_gray = R.color.dark_gray;
        public static final int text_answer_input = R.color.text_answer_input;
        public static final int text_share_dialog = R.color.text_share_dialog;
    }

    public static final class dimen {
        public static final int bar_height = R.dimen.bar_height;
        public static final int margin_big = R.dimen.margin_big;
        public static final int margin_edge = R.dimen.margin_edge;
        public static final int margin_normal = R.dimen.margin_normal;
        public static final int margin_small = R.dimen.margin_small;
        public static final int text_small = R.dimen.text_small;
    }

    public static final class drawable {
        public static final int solar_common_drawable_loading_monkey = R.drawable.solar_common_drawable_loading_monkey;
        public static final int solar_common_selector_bar_back = R.drawable.solar_common_selector_bar_back;
        public static final int solar_common_shape_section_group_bg = R.drawable.solar_common_shape_section_group_bg;
        public static final int solar_uni_common_background_standard_image_black = R.drawable.solar_uni_common_background_standard_image_black;
        public static final int solar_uni_common_selector_dialog_common_btn = R.drawable.solar_uni_common_selector_dialog_common_btn;
    }

    public static final class id {
        public static final int bottom_up_container = R.id.bottom_up_container;
        public static final int checked_left = R.id.checked_left;
        public static final int checked_left_view = R.id.checked_left_view;
        public static final int checked_left_word = R.id.checked_left_word;
        public static final int checked_right = R.id.checked_right;
        public static final int checked_right_view = R.id.checked_right_view;
        public static final int clear_history = R.id.clear_history;
        public static final int container_bg = R.id.container_bg;
        public static final int left_view = R.id.left_view;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_left = R.id.progress_left;
        public static final int progress_right = R.id.progress_right;
        public static final int right_view = R.id.right_view;
        public static final int solar_common_MASK_THEME_COVER = R.id.solar_common_MASK_THEME_COVER;
        public static final int state_image = R.id.state_image;
        public static final int state_text = R.id.state_text;
        public static final int status_bar_replacer = R.id.status_bar_replacer;
        public static final int text_title = R.id.text_title;
        public static final int title_bar_bottom_divider = R.id.title_bar_bottom_divider;
        public static final int tv_dialog_msg = R.id.tv_dialog_msg;
    }

    public static final class layout {
        public static final int solar_common_activity_general_share_web_app = R.layout.solar_common_activity_general_share_web_app;
        public static final int solar_common_activity_solar_web_page = R.layout.solar_common_activity_solar_web_page;
        public static final int solar_common_bar_solar_title = R.layout.solar_common_bar_solar_title;
        public static final int solar_common_dialog_fragment_bottom_up = R.layout.solar_common_dialog_fragment_bottom_up;
        public static final int solar_common_dialog_share = R.layout.solar_common_dialog_share;
        public static final int solar_common_dialog_share_image = R.layout.solar_common_dialog_share_image;
        public static final int solar_common_view_common_alert_dialog = R.layout.solar_common_view_common_alert_dialog;
        public static final int solar_common_view_progress_ball = R.layout.solar_common_view_progress_ball;
        public static final int solar_common_view_recyclerview = R.layout.solar_common_view_recyclerview;
        public static final int solar_common_view_result_list_loadmore = R.layout.solar_common_view_result_list_loadmore;
        public static final int solar_common_view_solar_action_bar = R.layout.solar_common_view_solar_action_bar;
        public static final int solar_common_view_solar_progress = R.layout.solar_common_view_solar_progress;
        public static final int solar_common_view_solar_progress_dialog = R.layout.solar_common_view_solar_progress_dialog;
        public static final int solar_common_view_state = R.layout.solar_common_view_state;
    }

    public static final class string {
        public static final int app_name = R.string.app_name;
        public static final int click_to_load_more = R.string.click_to_load_more;
        public static final int is_loading_more = R.string.is_loading_more;
        public static final int solar_common_camera_permission_format = R.string.solar_common_camera_permission_format;
        public static final int solar_common_close_web_success = R.string.solar_common_close_web_success;
        public static final int solar_common_is_loading = R.string.solar_common_is_loading;
        public static final int solar_common_js_cannot_share = R.string.solar_common_js_cannot_share;
        public static final int solar_common_js_do_share_success = R.string.solar_common_js_do_share_success;
        public static final int solar_common_js_install_success = R.string.solar_common_js_install_success;
        public static final int solar_common_js_left_trigger_success = R.string.solar_common_js_left_trigger_success;
        public static final int solar_common_js_left_url_success = R.string.solar_common_js_left_url_success;
        public static final int solar_common_js_login_success = R.string.solar_common_js_login_success;
        public static final int solar_common_js_open_schem_failed = R.string.solar_common_js_open_schem_failed;
        public static final int solar_common_js_open_scheme_success = R.string.solar_common_js_open_scheme_success;
        public static final int solar_common_js_right_trigger_success = R.string.solar_common_js_right_trigger_success;
        public static final int solar_common_js_right_url_success = R.string.solar_common_js_right_url_success;
        public static final int solar_common_js_sahre_failed = R.string.solar_common_js_sahre_failed;
        public static final int solar_common_js_set_title_success = R.string.solar_common_js_set_title_success;
        public static final int solar_common_js_share_set_success = R.string.solar_common_js_share_set_success;
        public static final int solar_common_js_share_success = R.string.solar_common_js_share_success;
        public static final int solar_common_js_toast_success_text = R.string.solar_common_js_toast_success_text;
        public static final int solar_common_open_webview_success = R.string.solar_common_open_webview_success;
        public static final int solar_common_pull_to_load_more = R.string.solar_common_pull_to_load_more;
        public static final int solar_common_release_to_load_more = R.string.solar_common_release_to_load_more;
        public static final int solar_common_render_share_dlg_close = R.string.solar_common_render_share_dlg_close;
        public static final int solar_common_render_share_fail = R.string.solar_common_render_share_fail;
        public static final int solar_common_share_window_set_success = R.string.solar_common_share_window_set_success;
        public static final int solar_common_storage_permission_format = R.string.solar_common_storage_permission_format;
        public static final int solar_common_web_activity_share = R.string.solar_common_web_activity_share;
        public static final int solar_common_web_app_camera_permission_rationale = R.string.solar_common_web_app_camera_permission_rationale;
        public static final int solar_common_web_app_storage_permission_rationale = R.string.solar_common_web_app_storage_permission_rationale;
        public static final int solar_web_loading_text = R.string.solar_web_loading_text;
        public static final int tip_no_net = R.string.tip_no_net;
        public static final int tip_server_error = R.string.tip_server_error;
    }

    public static final class style {
        public static final int Theme_Dialog = R.style.Theme_Dialog;
        public static final int Theme_Dialog_HalfBlackBackground = R.style.Theme_Dialog_HalfBlackBackground;
        public static final int Theme_Dialog_NoAnimation = R.style.Theme_Dialog_NoAnimation;
    }

    public static final class styleable {
        public static final int[] ClearableEditText = R.styleable.ClearableEditText;
        public static final int ClearableEditText_clearIcon = R.styleable.ClearableEditText_clearIcon;
        public static final int ClearableEditText_clearIconPressed = R.styleable.ClearableEditText_clearIconPressed;
        public static final int[] SolarTitleBar = R.styleable.SolarTitleBar;
        public static final int SolarTitleBar_barLeftDrawable = R.styleable.SolarTitleBar_barLeftDrawable;
        public static final int SolarTitleBar_barRightDrawable = R.styleable.SolarTitleBar_barRightDrawable;
        public static final int SolarTitleBar_barTitleText = R.styleable.SolarTitleBar_barTitleText;
        public static final int SolarTitleBar_isRightText = R.styleable.SolarTitleBar_isRightText;
        public static final int SolarTitleBar_leftTextColor = R.styleable.SolarTitleBar_leftTextColor;
        public static final int SolarTitleBar_rightText = R.styleable.SolarTitleBar_rightText;
        public static final int SolarTitleBar_rightTextColor = R.styleable.SolarTitleBar_rightTextColor;
        public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
        public static final int ViewPagerIndicator_item_count = R.styleable.ViewPagerIndicator_item_count;
    }
}
