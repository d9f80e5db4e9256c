/*
 * A loading box: it inflates a layout with a title, a progress bar and two images, and pulses the
 * two images with opposing scale animations that repeat forever. init looks up the children,
 * builds both animations, starts them, and sets a dark background and a minimum size. The public
 * setters then pass title text and progress values to the inflated children. startAnimation reads
 * the image and animation fields that init fills, so it only works after init has run.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;

public class SolarProgressView extends FbRelativeLayout {

    /**
     * The 120 by 80 dp floor is converted to pixels once, when the class loads, and is applied in
     * init through setMinimumWidth and setMinimumHeight.
     */
    private static final int MIN_WIDTH = ToastUtils.dpToPx(120);
    private static final int MIN_HEIGHT = ToastUtils.dpToPx(80);

    private ImageView left;
    private ImageView right;
    private TextView titleView;
    private ProgressBar progressBar;
    private Animation leftScaleAnimation;
    private Animation rightScaleAnimation;

    public SolarProgressView(Context context) {
        super(context);
    }

    public SolarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.solar_common_view_solar_progress, this);
        titleView = findViewById(R.id.tv_dialog_msg);
        progressBar = findViewById(R.id.progress_bar);

        // The left image grows from half to full size around its right edge (x pivot 1.0 of
        // itself) and its vertical middle. REVERSE with INFINITE plays each 500 ms pass forward,
        // then backward, without end.
        leftScaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        leftScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        leftScaleAnimation.setDuration(500);
        leftScaleAnimation.setRepeatMode(Animation.REVERSE);
        leftScaleAnimation.setRepeatCount(Animation.INFINITE);

        // The right image runs the mirror motion, shrinking from full to half around its left
        // edge. Because the two start at opposite sizes, one image is large while the other is
        // small.
        rightScaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        rightScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rightScaleAnimation.setDuration(500);
        rightScaleAnimation.setRepeatMode(Animation.REVERSE);
        rightScaleAnimation.setRepeatCount(Animation.INFINITE);

        // These lookups must come before startAnimation, which dereferences left and right.
        left = findViewById(R.id.progress_left);
        right = findViewById(R.id.progress_right);

        startAnimation();

        setBackgroundResource(R.drawable.solar_uni_common_background_standard_image_black);
        setMinimumWidth(MIN_WIDTH);
        setMinimumHeight(MIN_HEIGHT);
    }

    public void startAnimation() {
        left.startAnimation(leftScaleAnimation);
        right.startAnimation(rightScaleAnimation);
    }

    public void setTitle(String title) {
        // A title that StringUtils reports as empty sets the text view to GONE, so it takes no
        // space instead of leaving a blank line.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * This overload only sets the text and leaves visibility alone, so a title hidden by an
     * earlier empty setTitle(String) stays hidden.
     */
    public void setTitle(int msgId) {
        titleView.setText(msgId);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar also gives up its space in the layout.
     */
    public void setProgressBarVisibility(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * ProgressBar clamps the value into its range, so with max 100 a call with 150 shows a full
     * bar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }
}
