package com.zensazo.android.common.textcheck;

/**
 * Groups fixed integer ids by kind. Every field is a static final int set from a literal, so the
 * compiler copies the value into each class that reads it; after changing a number here, every
 * user must be recompiled or it keeps the old value.
 */
public final class ResourceIds {

    /**
     * String ids. They are not consecutive (2131689472, 2131689480, 2131689498, 2131689508), so no
     * entry can be reached by adding an offset to another.
     */
    public static final class Strings {

        /**
         * All values here are positive and below Integer.MAX_VALUE (2147483647); the largest
         * string id, nickname_fbw at 2131689508, still fits in an int.
         */
        public final static int apetex=2131689472;

        public final static int comment_fbw=2131689480;

        public final static int forbidden_words=2131689498;

        public final static int nickname_fbw=2131689508;

    }

    /**
     * Layout ids. ytkmedia_view_voice_record_item is 2131493205 while the next, ytktoast, is
     * 2131493208, so the block has a gap and must not be walked as a numeric range.
     */
    public static final class Layouts {
        public final static int ytkmedia_view_voice_record_item = 2131493205;
        public final static int ytktoast = 2131493208;
        public final static int ytktoast_dialog = 2131493209;
        public final static int ytkui_module_common_dialog_btn = 2131493210;
        public final static int ytkui_module_divider_horizontal = 2131493211;
        public final static int ytkui_view_empty = 2131493212;
        public final static int ytkui_view_empty_tip = 2131493213;
        public final static int ytkui_view_list_divider = 2131493214;
        public final static int ytkui_view_reload_tip = 2131493215;
        public final static int ytkui_view_section_title = 2131493216;
        public final static int ytkui_view_tree_indicator = 2131493217;
    }

    /**
     * Drawable ids, listed in name order with ids rising along the list. The numbering jumps
     * twice: from 2131230812 to 2131231233 after ape_shape_edit_text_cursor, and from 2131231250
     * to 2131231267 before ytktoast_bg_black.
     */
    public static final class Drawables {
        public final static int ape_icon_default_avatar = 2131230810;
        public final static int ape_icon_default_avatar_large = 2131230811;
        public final static int ape_shape_edit_text_cursor = 2131230812;
        /**
         * Most drawables come as a day and _night pair. In this stretch each night id is its day
         * id plus one, but that does not hold for the whole list.
         */
        public final static int ytkmedia_anim_voice_play = 2131231233;
        public final static int ytkmedia_anim_voice_play_night = 2131231234;
        public final static int ytkmedia_bg_voice_piece = 2131231235;
        public final static int ytkmedia_bg_voice_piece_night = 2131231236;
        /**
         * Only a _night form exists here for the pressed voice-piece background;
         * ytkmedia_voice_piece_pressed at 2131231244 is a separately named entry.
         */
        public final static int ytkmedia_bg_voice_piece_pressed_night = 2131231237;
        public final static int ytkmedia_icon_voice_send_failed = 2131231238;
        public final static int ytkmedia_icon_voice_send_failed_night = 2131231239;
        public final static int ytkmedia_icon_voice_unread = 2131231240;
        public final static int ytkmedia_icon_voice_unread_night = 2131231241;
        public final static int ytkmedia_selector_bg_voice_piece = 2131231242;
        public final static int ytkmedia_selector_bg_voice_piece_night = 2131231243;
        public final static int ytkmedia_voice_piece_pressed = 2131231244;
        public final static int ytkmedia_voice_play_1 = 2131231245;
        public final static int ytkmedia_voice_play_1_night = 2131231246;
        public final static int ytkmedia_voice_play_2 = 2131231247;
        public final static int ytkmedia_voice_play_2_night = 2131231248;
        public final static int ytkmedia_voice_play_3 = 2131231249;
        public final static int ytkmedia_voice_play_3_night = 2131231250;
        public final static int ytktoast_bg_black = 2131231267;
        public final static int ytktoast_bg_blue = 2131231268;
        public final static int ytktoast_bg_gray = 2131231269;
        public final static int ytktoast_bg_green = 2131231270;
        public final static int ytktoast_bg_orange = 2131231271;
        public final static int ytktoast_bg_purple = 2131231272;
        public final static int ytktoast_bg_red = 2131231273;
        public final static int ytktoast_bg_white = 2131231274;
        public final static int ytktoast_dialog_bg = 2131231275;
        public final static int ytktoast_dialog_image = 2131231276;
        public final static int ytktoast_dialog_image_right = 2131231277;
        public final static int ytktoast_dialog_image_wrong = 2131231278;
        public final static int ytkui_bg_list_item_pressed = 2131231279;
        public final static int ytkui_bg_list_item_pressed_night = 2131231280;
        public final static int ytkui_icon_arrow_right = 2131231281;
        public final static int ytkui_icon_arrow_right_night = 2131231282;
        public final static int ytkui_icon_empty = 2131231283;
        public final static int ytkui_icon_empty_night = 2131231284;
        public final static int ytkui_icon_reload_tip = 2131231285;
        public final static int ytkui_icon_reload_tip_night = 2131231286;
        public final static int ytkui_icon_reload_tip_pressed = 2131231287;
        public final static int ytkui_icon_reload_tip_pressed_night = 2131231288;
        public final static int ytkui_selector_bg_btn = 2131231289;
        public final static int ytkui_selector_bg_btn_night = 2131231290;
        public final static int ytkui_selector_bg_list_item = 2131231291;
        public final static int ytkui_selector_bg_list_item_night = 2131231292;
        public final static int ytkui_selector_bg_section_item = 2131231293;
        public final static int ytkui_selector_bg_section_item_night = 2131231294;
        public final static int ytkui_selector_btn_switcher = 2131231295;
        public final static int ytkui_selector_btn_switcher_night = 2131231296;
        /**
         * ytkui_selector_common_dialog_btn is 2131231297 but its _night twin is 2131231300,
         * because the _left entries sort between them. Look a night id up by name; never compute
         * it as day id plus one.
         */
        public final static int ytkui_selector_common_dialog_btn = 2131231297;
        public final static int ytkui_selector_common_dialog_btn_left = 2131231298;
        public final static int ytkui_selector_common_dialog_btn_left_night = 2131231299;
        public final static int ytkui_selector_common_dialog_btn_night = 2131231300;
        public final static int ytkui_selector_common_dialog_btn_no_radius = 2131231301;
        public final static int ytkui_selector_common_dialog_btn_no_radius_night = 2131231302;
        public final static int ytkui_selector_common_dialog_btn_right = 2131231303;
        public final static int ytkui_selector_common_dialog_btn_right_night = 2131231304;
        public final static int ytkui_selector_icon_reload_tip = 2131231305;
        public final static int ytkui_selector_icon_reload_tip_night = 2131231306;
        public final static int ytkui_shape_common_dialog_btn = 2131231307;
        public final static int ytkui_shape_common_dialog_btn_left = 2131231308;
        public final static int ytkui_shape_common_dialog_btn_left_night = 2131231309;
        public final static int ytkui_shape_common_dialog_btn_left_pressed = 2131231310;
        public final static int ytkui_shape_common_dialog_btn_left_pressed_night = 2131231311;
        public final static int ytkui_shape_common_dialog_btn_night = 2131231312;
        public final static int ytkui_shape_common_dialog_btn_no_radius = 2131231313;
        public final static int ytkui_shape_common_dialog_btn_no_radius_night = 2131231314;
        public final static int ytkui_shape_common_dialog_btn_no_radius_pressed = 2131231315;
        public final static int ytkui_shape_common_dialog_btn_no_radius_pressed_night = 2131231316;
        public final static int ytkui_shape_common_dialog_btn_pressed = 2131231317;
        public final static int ytkui_shape_common_dialog_btn_pressed_night = 2131231318;
        public final static int ytkui_shape_common_dialog_btn_right = 2131231319;
        public final static int ytkui_shape_common_dialog_btn_right_night = 2131231320;
        public final static int ytkui_shape_common_dialog_btn_right_pressed = 2131231321;
        public final static int ytkui_shape_common_dialog_btn_right_pressed_night = 2131231322;
        public final static int ytkui_switch_off = 2131231323;
        public final static int ytkui_switch_off_night = 2131231324;
        public final static int ytkui_switch_on = 2131231325;
        public final static int ytkui_switch_on_night = 2131231326;
        public final static int ytkui_tree_indicator1_expand = 2131231327;
        public final static int ytkui_tree_indicator1_expand_night = 2131231328;
        public final static int ytkui_tree_indicator1_fold = 2131231329;
        public final static int ytkui_tree_indicator1_fold_night = 2131231330;
        public final static int ytkui_tree_indicator1_none = 2131231331;
        public final static int ytkui_tree_indicator1_none_night = 2131231332;
        public final static int ytkui_tree_indicator2_expand = 2131231333;
        public final static int ytkui_tree_indicator2_expand_night = 2131231334;
        public final static int ytkui_tree_indicator2_fold = 2131231335;
        public final static int ytkui_tree_indicator2_fold_night = 2131231336;
        public final static int ytkui_tree_indicator2_none = 2131231337;
        public final static int ytkui_tree_indicator2_none_night = 2131231338;
        /**
         * ytkui_tree_indicator3 has a single state and its _night form, unlike indicator1 and
         * indicator2, which each have expand, fold and none forms.
         */
        public final static int ytkui_tree_indicator3 = 2131231339;
        public final static int ytkui_tree_indicator3_night = 2131231340;
        public final static int ytkui_tree_indicator_expand = 2131231341;
        public final static int ytkui_tree_indicator_expand_night = 2131231342;
        public final static int ytkui_tree_indicator_fold = 2131231343;
        public final static int ytkui_tree_indicator_fold_night = 2131231344;
        public final static int ytkui_tree_indicator_none = 2131231345;
        public final static int ytkui_tree_indicator_none_night = 2131231346;

    }

    /**
     * Colour ids. black is 2131099839 and white is 2131100438, a jump of 599. A second jump
     * follows ytkmedia_text_voice_piece_night, from 2131100440 to 2131100446.
     */
    public static final class Colors {
        public final static int black = 2131099839;
        public final static int white = 2131100438;
        public final static int ytkmedia_text_voice_piece = 2131100439;
        public final static int ytkmedia_text_voice_piece_night = 2131100440;
        public final static int ytktheme_cover = 2131100446;
        public final static int ytktheme_cover_night = 2131100447;
        public final static int ytktoast_text = 2131100448;
        /**
         * ytkui_bg_btn is 2131100449 but ytkui_bg_btn_night is 2131100452, since the _disable pair
         * sorts between them. The day-plus-one pattern seen elsewhere does not apply here.
         */
        public final static int ytkui_bg_btn = 2131100449;
        public final static int ytkui_bg_btn_disable = 2131100450;
        public final static int ytkui_bg_btn_disable_night = 2131100451;
        public final static int ytkui_bg_btn_night = 2131100452;
        public final static int ytkui_bg_btn_pressed = 2131100453;
        public final static int ytkui_bg_btn_pressed_night = 2131100454;
        public final static int ytkui_bg_common_dialog_btn_pressed = 2131100455;
        public final static int ytkui_bg_common_dialog_btn_pressed_night = 2131100456;
        public final static int ytkui_bg_divider = 2131100457;
        public final static int ytkui_bg_divider_list = 2131100458;
        public final static int ytkui_bg_divider_list_night = 2131100459;
        public final static int ytkui_bg_divider_night = 2131100460;
        public final static int ytkui_bg_list = 2131100461;
        public final static int ytkui_bg_list_night = 2131100462;
        public final static int ytkui_bg_section = 2131100463;
        public final static int ytkui_bg_section_item = 2131100464;
        public final static int ytkui_bg_section_item_night = 2131100465;
        public final static int ytkui_bg_section_item_pressed = 2131100466;
        public final static int ytkui_bg_section_item_pressed_night = 2131100467;
        public final static int ytkui_bg_section_night = 2131100468;
        public final static int ytkui_bg_window = 2131100469;
        public final static int ytkui_bg_window_night = 2131100470;
        public final static int ytkui_border_section = 2131100471;
        public final static int ytkui_border_section_night = 2131100472;
        public final static int ytkui_div_common_dialog_btn = 2131100473;
        public final static int ytkui_div_common_dialog_btn_night = 2131100474;
        public final static int ytkui_selector_text_common_dialog_btn = 2131100475;
        public final static int ytkui_selector_text_common_dialog_btn_night = 2131100476;
        public final static int ytkui_text_001 = 2131100477;
        public final static int ytkui_text_001_night = 2131100478;
        public final static int ytkui_text_btn = 2131100479;
        public final static int ytkui_text_btn_disable = 2131100480;
        public final static int ytkui_text_btn_disable_night = 2131100481;
        public final static int ytkui_text_btn_night = 2131100482;
        public final static int ytkui_text_common_dialog_btn = 2131100483;
        public final static int ytkui_text_common_dialog_btn_disabled = 2131100484;
        public final static int ytkui_text_common_dialog_btn_disabled_night = 2131100485;
        public final static int ytkui_text_common_dialog_btn_night = 2131100486;
        public final static int ytkui_text_edit = 2131100487;
        public final static int ytkui_text_edit_hint = 2131100488;
        public final static int ytkui_text_edit_hint_night = 2131100489;
        public final static int ytkui_text_edit_night = 2131100490;
        public final static int ytkui_text_empty_00 = 2131100491;
        public final static int ytkui_text_empty_00_night = 2131100492;
        public final static int ytkui_text_empty_tip_00 = 2131100493;
        public final static int ytkui_text_empty_tip_01 = 2131100494;
        public final static int ytkui_text_empty_tip_01_night = 2131100495;
        public final static int ytkui_text_flow_section = 2131100496;
        public final static int ytkui_text_flow_section_night = 2131100497;
        public final static int ytkui_text_reload_tip_00 = 2131100498;
        public final static int ytkui_text_reload_tip_00_night = 2131100499;
        public final static int ytkui_text_section = 2131100500;
        public final static int ytkui_text_section_night = 2131100501;
        public final static int ytkui_tree_indicator_line = 2131100502;
        public final static int ytkui_tree_indicator_line_night = 2131100503;
    }
}
