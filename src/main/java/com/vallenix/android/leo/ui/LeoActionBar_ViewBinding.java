/*
 * Fills LeoActionBar's three TextView fields by id when constructed and clears them in unbind.
 * ButterKnife.bind in LeoActionBar creates it.
 */
package com.vallenix.android.leo.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class LeoActionBar_ViewBinding implements Unbinder {
  private LeoActionBar target;

  @UiThread
  public LeoActionBar_ViewBinding(LeoActionBar target, View source) {
    this.target = target;

    // Each lookup fails at once if the view is missing or has another type.
    target.checkMark = Utils.findRequiredViewAsType(source, R.id.check_mark, "field 'checkMark'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeoActionBar target = this.target;
    // target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkMark = null;
    target.title = null;
    target.filter = null;
  }
}
