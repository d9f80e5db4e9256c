/*
 * Binds NpsActivity's titleBar and npsView to their views by id in the constructor and sets both
 * to null on unbind. A view missing from the layout or of the wrong type makes the constructor
 * fail.
 */
package com.vallenix.android.leo.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.NpsView;
import com.odaclass.mathcheck.R;

public class NpsActivity_ViewBinding implements Unbinder {
  private NpsActivity target;

  @UiThread
  public NpsActivity_ViewBinding(NpsActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.npsView = Utils.findRequiredViewAsType(source, R.id.view_nps, "field 'npsView'", NpsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NpsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call fails the check above with
    // IllegalStateException.
    this.target = null;

    target.titleBar = null;
    target.npsView = null;
  }
}
