/*
 * Looks up the required text view for ExerciseTipDialog's contentText and clears it on unbind,
 * throwing if unbind runs a second time. A layout without that id fails at construction.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class ExerciseTipDialog_ViewBinding implements Unbinder {
    private ExerciseTipDialog target;

    @UiThread
    public ExerciseTipDialog_ViewBinding(ExerciseTipDialog target, View source) {
        this.target = target;

        target.contentText = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'contentText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExerciseTipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentText = null;
    }
}
