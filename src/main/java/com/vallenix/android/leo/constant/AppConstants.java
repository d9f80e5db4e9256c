/*
 * Shared constants: grade names loaded once from a string-array resource when the class
 * initializes, and an integer key taken from a fixed string's hash code.
 */
package com.vallenix.android.leo.constant;

import com.vallenix.android.solar.common.config.BaseConstants;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public class AppConstants extends BaseConstants {

    public static final String[] grades = ResourceUtils.getStringArray(R.array.all_grade_at_primary_school);

    public static final Integer tagImageKey = "tag_image_key".hashCode();

}
