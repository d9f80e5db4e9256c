package com.vallenix.android.leo;

/**
 * Alias of the view ids and styleables of R, under the names the screens and views use.
 */
public final class LeoResources {

    public static final class ViewIds {
        public static final int btn_env_sure = R.id.btn_env_sure;
        public static final int btn_share = R.id.btn_share;
        public static final int btn_get_value = R.id.btn_get_value;
        public static final int btn_set_value = R.id.btn_set_value;
        public static final int btn_setting_sure = R.id.btn_setting_sure;
        public static final int btn_switch_user_sure = R.id.btn_switch_user_sure;
        public static final int btn_url_sure = R.id.btn_url_sure;
        public static final int container_all = R.id.container_all;
        public static final int data_type = R.id.data_type;
        public static final int indicator = R.id.indicator;
        public static final int image_hand = R.id.image_hand;
        public static final int image_ripple = R.id.image_ripple;
        public static final int input_url = R.id.input_url;
        public static final int key = R.id.key;
        public static final int medal_lottie = R.id.medal_lottie;
        public static final int online_env = R.id.online_env;
        public static final int switch_user = R.id.switch_user;
        public static final int test_env = R.id.test_env;
        public static final int tv_apk_info = R.id.tv_apk_info;
        public static final int value = R.id.value;
        public static final int view_pager = R.id.view_pager;
        public static final int view_scope = R.id.view_scope;
    }

    public static final class StyleableAttrs {
        public static final int[] FormulaView = R.styleable.FormulaView;
    }
}
