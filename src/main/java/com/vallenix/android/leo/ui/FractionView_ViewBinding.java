/*
 * ButterKnife binding that fills FractionView's six annotated fields from the inflated layout and
 * clears them once on unbind.
 */
package com.vallenix.android.leo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class FractionView_ViewBinding implements Unbinder {
  private FractionView target;

  /**
   * Every ID must be present under the root, or the lookup throws and names the field.
   */
  @UiThread
  public FractionView_ViewBinding(FractionView target, View source) {
    this.target = target;

    target.prefixText = Utils.findRequiredViewAsType(source, R.id.text_prefix, "field 'prefixText'", TextView.class);
    target.exponentText = Utils.findRequiredViewAsType(source, R.id.text_exponent, "field 'exponentText'", TextView.class);
    target.fractionContainer = Utils.findRequiredViewAsType(source, R.id.fraction_container, "field 'fractionContainer'", LinearLayout.class);
    target.numeratorText = Utils.findRequiredViewAsType(source, R.id.text_numerator, "field 'numeratorText'", TextView.class);
    // The divider is bound as plain View, without a type check.
    target.divider = Utils.findRequiredView(source, R.id.view_divider, "field 'divider'");
    target.denominatorText = Utils.findRequiredViewAsType(source, R.id.text_denominator, "field 'denominatorText'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this so the fields are still cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    FractionView target = this.target;
    // A second call throws, because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefixText = null;
    target.exponentText = null;
    target.fractionContainer = null;
    target.numeratorText = null;
    target.divider = null;
    target.denominatorText = null;
  }
}
