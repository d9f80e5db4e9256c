/*
 * Binds four views of the ExerciseConfigActivity layout into that activity's fields and releases
 * them, as a ButterKnife Unbinder, with lookups done by id inside the source view.
 */
package com.vallenix.android.leo.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.odaclass.mathcheck.R;

public final class ExerciseConfigActivity_ViewBinding implements Unbinder {
    private ExerciseConfigActivity activity;

    @UiThread
    public ExerciseConfigActivity_ViewBinding(ExerciseConfigActivity activity, View source) {
        this.activity = activity;
        // confirmBtn, semesterContainer and bookContainer stay plain Views; only titleBar is cast,
        // to LeoTitleBar.
        activity.confirmBtn = Utils.findRequiredView(source, R.id.confirm, "field 'confirmBtn'");
        activity.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
        activity.semesterContainer = Utils.findRequiredView(source, R.id.semester_container, "field 'semesterContainer'");
        activity.bookContainer = Utils.findRequiredView(source, R.id.book_container, "field 'bookContainer'");
    }

    @Override
    public void unbind() {
        ExerciseConfigActivity target = this.activity;
        // The activity reference is cleared before the fields, so calling unbind again throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.confirmBtn = null;
        target.titleBar = null;
        target.semesterContainer = null;
        target.bookContainer = null;
    }
}
