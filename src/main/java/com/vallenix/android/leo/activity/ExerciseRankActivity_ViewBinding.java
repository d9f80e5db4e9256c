/*
 * Assigns the title bar and root view of the rank activity from its layout by id and clears both
 * fields on unbind, which throws if called twice.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.odaclass.mathcheck.R;

public final class ExerciseRankActivity_ViewBinding implements Unbinder {
  private ExerciseRankActivity target;

  @UiThread
  public ExerciseRankActivity_ViewBinding(ExerciseRankActivity target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ExerciseRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.root = null;
  }
}
