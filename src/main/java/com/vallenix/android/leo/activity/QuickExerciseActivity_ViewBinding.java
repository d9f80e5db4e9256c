/*
 * Connects QuickExerciseActivity to its layout. The constructor looks up every annotated view by
 * id, checks its type and stores it in the activity's package-visible fields. It also attaches
 * debouncing click listeners that forward taps to onNextClick and onPauseClick. unbind reverses
 * this by clearing those fields and detaching the listeners so the views no longer reach the
 * activity.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.ExerciseCaptureItem;
import com.vallenix.android.leo.ui.ExerciseCommonItem;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.leo.ui.TopTipView;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.odaclass.mathcheck.R;

public class QuickExerciseActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value means the bindings have already
     * been released.
     */
    private QuickExerciseActivity target;

    /**
     * The clicked views are kept only so unbind can remove their listeners.
     */
    private View nextClickView;
    private View pauseClickView;

    @UiThread
    public QuickExerciseActivity_ViewBinding(final QuickExerciseActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is missing or has the wrong type makes the lookup throw, so layout
        // and field declarations must match.
        target.firstItem = Utils.findRequiredViewAsType(source, R.id.first_item, "field 'firstItem'", ExerciseCommonItem.class);
        target.secondItem = Utils.findRequiredViewAsType(source, R.id.second_item, "field 'secondItem'", ExerciseCommonItem.class);
        target.focusItem = Utils.findRequiredViewAsType(source, R.id.focus_item, "field 'focusItem'", ExerciseCommonItem.class);
        // The next-question label is both a field and a click target, so it is looked up once and
        // then cast for the field.
        view = Utils.findRequiredView(source, R.id.text_next_question, "field 'nextText' and method 'onNextClick'");
        target.nextText = Utils.castView(view, R.id.text_next_question, "field 'nextText'", TextView.class);
        nextClickView = view;
        // This debouncing sits on top of the 300 ms check inside onNextClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        target.firstContainer = Utils.findRequiredViewAsType(source, R.id.first_container, "field 'firstContainer'", RelativeLayout.class);
        target.secondContainer = Utils.findRequiredViewAsType(source, R.id.second_container, "field 'secondContainer'", RelativeLayout.class);
        target.focusContainer = Utils.findRequiredViewAsType(source, R.id.focus_container, "field 'focusContainer'", RelativeLayout.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'timeText'", TextView.class);
        target.questionNumber = Utils.findRequiredViewAsType(source, R.id.text_question_num, "field 'questionNumber'", TextView.class);
        target.captureItem = Utils.findRequiredViewAsType(source, R.id.view_capture, "field 'captureItem'", ExerciseCaptureItem.class);
        target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FbLinearLayout.class);
        target.scriptBg = Utils.findRequiredView(source, R.id.script_bg, "field 'scriptBg'");
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'tipView'", TopTipView.class);
        target.exerciseContainer = Utils.findRequiredViewAsType(source, R.id.container_exercise, "field 'exerciseContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.image_pause, "method 'onPauseClick'");
        pauseClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPauseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickExerciseActivity target = this.target;
        // A second call to unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstItem = null;
        target.secondItem = null;
        target.focusItem = null;
        target.nextText = null;
        target.firstContainer = null;
        target.secondContainer = null;
        target.focusContainer = null;
        target.timeText = null;
        target.questionNumber = null;
        target.captureItem = null;
        target.stateView = null;
        target.contentContainer = null;
        target.scriptBg = null;
        target.tipView = null;
        target.exerciseContainer = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it alive.
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        pauseClickView.setOnClickListener(null);
        pauseClickView = null;
    }
}
