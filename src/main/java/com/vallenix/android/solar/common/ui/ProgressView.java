/*
 * A two-ball loading indicator: init inflates the layout, finds the left and right image views,
 * builds one looping scale animation for each and starts them together. The left ball grows from
 * half size to full while the right shrinks from full to half. REVERSE repeats flip both every 500
 * ms, so the balls pulse in opposite phase.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class ProgressView extends FbLinearLayout {
    private ImageView leftImageView;
    private ImageView rightImageView;

    private Animation leftScaleAnimation;
    private Animation rightScaleAnimation;

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.solar_common_view_progress_ball, this);
        leftImageView = findViewById(R.id.left_view);
        rightImageView = findViewById(R.id.right_view);

        // Pivots at the left view's right edge and vertical center, so that edge stays fixed while
        // it scales; the right animation pivots at its left edge in the same way.
        leftScaleAnimation = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        leftScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        leftScaleAnimation.setDuration(500);
        leftScaleAnimation.setRepeatMode(Animation.REVERSE);
        leftScaleAnimation.setRepeatCount(Animation.INFINITE);

        rightScaleAnimation = new ScaleAnimation(
                1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        rightScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rightScaleAnimation.setDuration(500);
        rightScaleAnimation.setRepeatMode(Animation.REVERSE);
        rightScaleAnimation.setRepeatCount(Animation.INFINITE);

        startAnimation();
    }

    /**
     * Needs init to have assigned both views and animations first; calling it again restarts both
     * animations from their start values.
     */
    public void startAnimation() {
        leftImageView.startAnimation(leftScaleAnimation);
        rightImageView.startAnimation(rightScaleAnimation);
    }
}
