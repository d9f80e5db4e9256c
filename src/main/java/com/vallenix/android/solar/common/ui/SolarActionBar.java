/*
 * A custom action bar that inflates a layout with check mark, title and filter text views and can
 * play a short entry animation. It forwards taps on the check mark and filter to a pluggable
 * SolarActionBarDelegate. Until setDelegate is called with a non-null delegate, those taps do
 * nothing. The title and filter label are set directly through setTitle and setFilterBtnText.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class SolarActionBar extends FbLinearLayout {

    /**
     * Receives the two button clicks; a subclass must implement both.
     */
    public static abstract class  SolarActionBarDelegate {
        public abstract void onCheckMarkClick();

        public abstract void onFilterClick();
    }

    private SolarActionBarDelegate delegate = null;

    @ViewId(name = "check_mark")
    private TextView checkMark;

    @ViewId(name = "title")
    private TextView title;

    @ViewId(name = "filter")
    private TextView filter;

    public SolarActionBar(Context context) {
        super(context);
    }

    public SolarActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.solar_common_view_solar_action_bar, this, true);
        // The three @ViewId fields are assigned only here, so this must follow the inflate and
        // come before the listener setup that dereferences checkMark and filter.
        ViewInjector.injectViews(this, this);

        checkMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != delegate) {
                    delegate.onCheckMarkClick();
                }
            }
        });

        filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != delegate) {
                    delegate.onFilterClick();
                }
            }
        });
    }

    /**
     * Both parts last 200 ms and share one interpolator: the check mark slides in from one full
     * width to the left, and the filter grows vertically from zero to full height, pivoting at its
     * left edge and vertical center.
     */
    public void doAnimation() {
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        Animation leftOutRightIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        leftOutRightIn.setDuration(200);
        leftOutRightIn.setInterpolator(accelerateDecelerateInterpolator);
        // Clearing first drops any animation still attached from an earlier call before the new
        // one is set.
        checkMark.clearAnimation();
        checkMark.setAnimation(leftOutRightIn);
        leftOutRightIn.start();

        Animation scaleIn = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(200);
        scaleIn.setInterpolator(accelerateDecelerateInterpolator);
        filter.clearAnimation();
        filter.setAnimation(scaleIn);
        scaleIn.start();
    }

    public void setDelegate(SolarActionBarDelegate delegate) {
        this.delegate = delegate;
    }

    public SolarActionBarDelegate getDelegate() {
        return delegate;
    }

    public void setTitle(String setTitle) {
        title.setText(setTitle);
    }

    public void setFilterBtnText(String filterBtnText) {
        filter.setText(filterBtnText);
    }

    /**
     * Has an empty body, as does removeDeleteBtn.
     */
    @Deprecated
    public void setDeleteBtnEnable(boolean setEnable) {
    }

    @Deprecated
    public void removeDeleteBtn() {
    }
}
