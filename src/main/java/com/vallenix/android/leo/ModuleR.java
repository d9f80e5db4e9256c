package com.vallenix.android.leo;

/**
 * Alias of the view ids of R, under the name the result views use.
 */
public final class ModuleR {

    public static final class ViewIds {
        public static final int container_num = R.id.container_num;
        public static final int image_content = R.id.image_content;
        public static final int line_bottom = R.id.line_bottom;
        public static final int line_right = R.id.line_right;
        public static final int line_top = R.id.line_top;
        public static final int text_content = R.id.text_content;
    }
}
