/*
 * Action bar with a title, a check mark and a filter button whose clicks go to a
 * LeoActionBarDelegate. init inflates the layout and binds the three TextViews through
 * ButterKnife, which fills them via LeoActionBar_ViewBinding. setTitle, setFilterBtnText and
 * doAnimation therefore depend on init having run. doAnimation plays a slide on the check mark and
 * a vertical grow on the filter together.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.odaclass.mathcheck.R;

public class LeoActionBar extends FbLinearLayout{

    public LeoActionBar(Context context) {
        super(context);
    }

    public LeoActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.check_mark)
    TextView checkMark;

    @BindView(butterknife.R.id.title)
    TextView title;

    @BindView(R.id.filter)
    TextView filter;

    /**
     * Null until setDelegate is called, and clicks do nothing while it is null.
     */
    private LeoActionBarDelegate delegate = null;

    /**
     * Callbacks for the two buttons. The title has no click handler.
     */
    public abstract static class LeoActionBarDelegate {
        public abstract void onCheckMarkClick();
        public abstract void onFilterClick();
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.view_leo_action_bar, this, true);
        ButterKnife.bind(this, this);

        checkMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate != null)
                    delegate.onCheckMarkClick();
            }
        });

        filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate != null)
                    delegate.onFilterClick();
            }
        });
    }

    // 执行checkMark和filter的动画
    public void doAnimation() {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // The check mark slides in from one own width to the left to its resting place over 300
        // ms.
        Animation checkMarkAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        checkMarkAnimation.setDuration(300);
        checkMarkAnimation.setInterpolator(interpolator);
        // clearAnimation drops any animation still attached before the new one is set, so repeated
        // calls start again from the beginning.
        checkMark.clearAnimation();
        checkMark.setAnimation(checkMarkAnimation);
        checkMarkAnimation.start();

        // The filter's height grows from zero to full, pivoted on its vertical centre, while its
        // width stays unchanged. It uses the same duration and easing as the check mark, so both
        // finish together.
        Animation filterAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        filterAnimation.setDuration(300);
        filterAnimation.setInterpolator(interpolator);
        filter.clearAnimation();
        filter.setAnimation(filterAnimation);
        filterAnimation.start();
    }

    /**
     * Passing null makes clicks do nothing again.
     */
    public void setDelegate(LeoActionBarDelegate delegate) {
        this.delegate = delegate;
    }

    public LeoActionBarDelegate getDelegate() {
        return delegate;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setFilterBtnText(String text) {
        this.filter.setText(text);
    }

}
