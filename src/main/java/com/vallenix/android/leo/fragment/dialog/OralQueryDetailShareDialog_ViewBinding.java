/*
 * Binds OralQueryDetailShareDialog's share container, title text and divider, and hooks the close
 * button to the dialog's onCloseClick through a debounced listener. The close button has no field
 * on the dialog, so this object keeps it in closeBtn. unbind clears the three fields, detaches
 * that listener and refuses a second call.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class OralQueryDetailShareDialog_ViewBinding implements Unbinder {
  private OralQueryDetailShareDialog target;

  private View closeBtn;

  @UiThread
  public OralQueryDetailShareDialog_ViewBinding(final OralQueryDetailShareDialog target,
      View source) {
    this.target = target;

    target.shareContainer = Utils.findRequiredView(source, R.id.container_share, "field 'shareContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.text_share_title, "field 'title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    View view;
    // DebouncingOnClickListener ignores taps that come too quickly after an accepted one, so a
    // double tap does not run onCloseClick twice.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    closeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralQueryDetailShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareContainer = null;
    target.title = null;
    target.divider = null;

    closeBtn.setOnClickListener(null);
    closeBtn = null;
  }
}
