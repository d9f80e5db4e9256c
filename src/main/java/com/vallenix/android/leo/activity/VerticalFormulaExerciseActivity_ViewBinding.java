/*
 * Assigns the five views of the vertical-formula exercise screen to its target's fields by
 * resource id, and nulls them again in unbind. findRequiredViewAsType fails when an id is absent
 * or its view has another type. unbind throws IllegalStateException on a second call.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.leo.ui.VerticalFormulaLayout;
import com.odaclass.mathcheck.R;

public final class VerticalFormulaExerciseActivity_ViewBinding implements Unbinder {
  private VerticalFormulaExerciseActivity target;

  @UiThread
  public VerticalFormulaExerciseActivity_ViewBinding(VerticalFormulaExerciseActivity target,
      View source) {
    this.target = target;

    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.textUsedTime = Utils.findRequiredViewAsType(source, R.id.text_used_time, "field 'textUsedTime'", TextView.class);
    target.textFinish = Utils.findRequiredViewAsType(source, R.id.text_finish, "field 'textFinish'", TextView.class);
    target.formulaView = Utils.findRequiredViewAsType(source, R.id.formula_view, "field 'formulaView'", VerticalFormulaLayout.class);
    target.exerciseContainer = Utils.findRequiredViewAsType(source, R.id.container_exercise, "field 'exerciseContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VerticalFormulaExerciseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeat call stops at the check above. No listeners were
    // attached, so only the fields need nulling.
    this.target = null;

    target.stateView = null;
    target.textUsedTime = null;
    target.textFinish = null;
    target.formulaView = null;
    target.exerciseContainer = null;
  }
}
