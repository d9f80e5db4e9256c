/*
 * Binds the common result-screen views from source into fields of target by resource id, and hooks
 * the submit, share and retry buttons to target's click handlers. Only those three button views
 * are kept, so unbind can detach their listeners. unbind nulls every field and listener and throws
 * if called twice. Subclass bindings call this constructor first and then bind their own fields;
 * their unbind clears their own fields and then calls this one.
 */
package com.vallenix.android.leo.activity.exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.StateView;
import com.odaclass.mathcheck.R;

public class AbsResultActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and that null is what detects a repeated
     * unbind.
     */
    private AbsResultActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View viewSubmit;

    private View viewShare;

    private View viewRetry;

    @UiThread
    public AbsResultActivity_ViewBinding(final AbsResultActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
        target.completeContainer = Utils.findRequiredViewAsType(source, R.id.container_complete, "field 'completeContainer'", ScrollView.class);
        target.rightContainer = Utils.findRequiredViewAsType(source, R.id.container_right, "field 'rightContainer'", RelativeLayout.class);
        target.wrongContainer = Utils.findRequiredViewAsType(source, R.id.container_wrong, "field 'wrongContainer'", RelativeLayout.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'avatarImageView'", ImageView.class);
        target.wrongAvatarImageView = Utils.findRequiredViewAsType(source, R.id.image_wrong_avatar, "field 'wrongAvatarImageView'", ImageView.class);
        target.nickTextView = Utils.findRequiredViewAsType(source, R.id.text_nick, "field 'nickTextView'", TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'dateTextView'", TextView.class);
        target.numText = Utils.findRequiredViewAsType(source, R.id.text_question_num, "field 'numText'", TextView.class);
        target.ruleTypeText = Utils.findRequiredViewAsType(source, R.id.text_rule_type, "field 'ruleTypeText'", TextView.class);
        // No type check here because the field is a plain View.
        target.bottomBarContainer = Utils.findRequiredView(source, R.id.container_bottom_bar, "field 'bottomBarContainer'");
        // The submit view is both a field and a click target, so the error text names both.
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'submitBtn' and method 'onSubmitClick'");
        target.submitBtn = view;
        viewSubmit = view;
        // The debouncing listener ignores a repeated click until the main thread has handled the
        // previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
        target.captureContainer = Utils.findRequiredViewAsType(source, R.id.capture_container, "field 'captureContainer'", LinearLayout.class);
        target.exerciseTitleText = Utils.findRequiredViewAsType(source, R.id.text_exercise_title, "field 'exerciseTitleText'", TextView.class);
        target.rightAnswerText = Utils.findRequiredViewAsType(source, R.id.text_right_answer_num, "field 'rightAnswerText'", TextView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'timeText'", TextView.class);
        target.exerciseDetailContentContainer = Utils.findRequiredView(source, R.id.container_exercise_detail_content, "field 'exerciseDetailContentContainer'");
        target.wrongBookBubble = Utils.findRequiredViewAsType(source, R.id.wrong_book_bubble, "field 'wrongBookBubble'", MyLottieView.class);
        // Share and retry are only click targets, so no field on target receives them.
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsResultActivity target = this.target;
        // A second unbind fails here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.completeContainer = null;
        target.rightContainer = null;
        target.wrongContainer = null;
        target.avatarImageView = null;
        target.wrongAvatarImageView = null;
        target.nickTextView = null;
        target.dateTextView = null;
        target.numText = null;
        target.ruleTypeText = null;
        target.bottomBarContainer = null;
        target.submitBtn = null;
        target.stateView = null;
        target.captureContainer = null;
        target.exerciseTitleText = null;
        target.rightAnswerText = null;
        target.timeText = null;
        target.exerciseDetailContentContainer = null;
        target.wrongBookBubble = null;

        // The anonymous listeners capture target, so clearing them stops the buttons from holding
        // the activity after unbind.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
    }
}
