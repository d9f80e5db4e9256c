/*
 * Binds FastLoginCodeFragment's phone text, code input and countdown text, routes taps on the
 * countdown to onRetryBtnClick and taps on the close icon to onCloseClick, and on unbind clears
 * those fields and listeners, which can happen only once.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.InputCodeLayout;
import com.odaclass.mathcheck.R;

public final class FastLoginCodeFragment_ViewBinding implements Unbinder {
  private FastLoginCodeFragment target;

  private View countDownView;

  private View closeView;

  @UiThread
  public FastLoginCodeFragment_ViewBinding(final FastLoginCodeFragment target, View source) {
    this.target = target;

    View view;
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'phoneText'", TextView.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.code_view, "field 'codeView'", InputCodeLayout.class);
    // Found as a plain View for the listener, then cast to TextView for the field; castView throws
    // if the view has another type.
    view = Utils.findRequiredView(source, R.id.text_count_down, "field 'countDownText' and method 'onRetryBtnClick'");
    target.countDownText = Utils.castView(view, R.id.text_count_down, "field 'countDownText'", TextView.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryBtnClick();
      }
    });
    // The close icon is bound only to its click method and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.icon_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    FastLoginCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneText = null;
    target.codeView = null;
    target.countDownText = null;

    // Listeners are detached through views stored here, because the fragment has no field for the
    // close icon.
    countDownView.setOnClickListener(null);
    countDownView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
