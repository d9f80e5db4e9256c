/*
 * Looks up the five views this fragment binds by id from the inflated layout and assigns them to
 * its fields, after the base binding has done its own fields. unbind clears those fields and then
 * calls the base unbind, and may be called only once per binding.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment_ViewBinding;
import com.odaclass.mathcheck.R;

public class ExerciseHistoryFragment_ViewBinding extends BaseRecyclerViewFragment_ViewBinding {
  private ExerciseHistoryFragment target;

  @UiThread
  public ExerciseHistoryFragment_ViewBinding(ExerciseHistoryFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, naming
    // the field in the error.
    target.queryBtn = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'queryBtn'", CheckedTextView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.container_root, "field 'rootContainer'", LinearLayout.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_btn_container, "field 'bottomContainer'", FrameLayout.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'bottomButton'", TextView.class);
    target.topText = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'topText'", TextView.class);
  }

  @Override
  public void unbind() {
    ExerciseHistoryFragment target = this.target;
    // A second unbind throws, since the target reference is dropped the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queryBtn = null;
    target.rootContainer = null;
    target.bottomContainer = null;
    target.bottomButton = null;
    target.topText = null;

    // The base binding is released after this class's fields.
    super.unbind();
  }
}
