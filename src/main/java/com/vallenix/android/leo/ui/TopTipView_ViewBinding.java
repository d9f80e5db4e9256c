/*
 * Binds TopTipView's close icon, tip text and right button by id from the given source view when
 * constructed. A missing view or a view of the wrong type fails at once with a message naming the
 * field. unbind nulls the three fields and the binding's own target, so a second call throws.
 */
package com.vallenix.android.leo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class TopTipView_ViewBinding implements Unbinder {
  private TopTipView target;

  @UiThread
  public TopTipView_ViewBinding(TopTipView target, View source) {
    this.target = target;

    target.btnClose = Utils.findRequiredViewAsType(source, R.id.tip_close, "field 'btnClose'", ImageView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.tip_btn, "field 'btnRight'", TextView.class);
  }

  @Override
  public void unbind() {
    TopTipView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.tipText = null;
    target.btnRight = null;
  }
}
