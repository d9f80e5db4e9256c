/*
 * Binds the guide image field and makes the whole dialog container a click target for
 * onDialogClick; unbind reverses both. Both views are required, so construction fails if either id
 * is missing from the layout.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class ExerciseGuideDialogFragment_ViewBinding implements Unbinder {
    private ExerciseGuideDialogFragment target;

    private View view;

    @UiThread
    public ExerciseGuideDialogFragment_ViewBinding(final ExerciseGuideDialogFragment target, View source) {
        this.target = target;

        View view;
        target.guideImage = Utils.findRequiredViewAsType(source, R.id.image_guide, "field 'guideImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.container_dialog, "method 'onDialogClick'");
        // Stored in the field, which the local variable of the same name shadows here, so that
        // unbind can detach the listener.
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseGuideDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw on the check above.
        this.target = null;

        target.guideImage = null;

        view.setOnClickListener(null);
        view = null;
    }
}
