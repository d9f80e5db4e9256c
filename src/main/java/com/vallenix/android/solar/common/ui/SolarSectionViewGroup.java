/*
 * A linear layout that, in each of its three constructors, sets the section-group background shape
 * and a 1-pixel top and bottom padding.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class SolarSectionViewGroup extends FbLinearLayout {

    public SolarSectionViewGroup(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SolarSectionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SolarSectionViewGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.solar_common_shape_section_group_bg));
        // The padding is in raw pixels, not dp, so the 1-pixel strip does not scale with screen
        // density.
        setPadding(0, 1, 0, 1);
    }
}
