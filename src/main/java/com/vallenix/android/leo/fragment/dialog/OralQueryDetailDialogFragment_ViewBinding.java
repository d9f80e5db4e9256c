/*
 * Fills OralQueryDetailDialogFragment's pageIndex text and viewPager from the given source view,
 * throwing if either id is missing or has the wrong type, and unbind sets both fields back to
 * null. target is cleared first in unbind, so a second call throws IllegalStateException instead
 * of touching the fragment.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.solarcommon.ui.FbViewPager;
import com.odaclass.mathcheck.R;

public final class OralQueryDetailDialogFragment_ViewBinding implements Unbinder {
  private OralQueryDetailDialogFragment target;

  @UiThread
  public OralQueryDetailDialogFragment_ViewBinding(OralQueryDetailDialogFragment target,
      View source) {
    this.target = target;

    target.pageIndex = Utils.findRequiredViewAsType(source, R.id.page_index, "field 'pageIndex'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
  }

  @Override
  public void unbind() {
    OralQueryDetailDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageIndex = null;
    target.viewPager = null;
  }
}
