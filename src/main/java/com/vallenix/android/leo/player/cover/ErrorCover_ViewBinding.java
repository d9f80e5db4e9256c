/*
 * Binds the error cover's info text, containers and thumbnail to its fields, and sends clicks on
 * the retry and continue areas to onViewClick. unbind reverses the binding and removes both
 * listeners.
 */
package com.vallenix.android.leo.player.cover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class ErrorCover_ViewBinding implements Unbinder {
  private ErrorCover target;

  private View retryView;

  private View continueView;

  @UiThread
  public ErrorCover_ViewBinding(ErrorCover target, View source) {
    this.target = target;

    target.mInfo = Utils.findRequiredViewAsType(source, R.id.non_wifi_tv_info, "field 'mInfo'", TextView.class);
    target.mNonWifiContainer = Utils.findRequiredView(source, R.id.non_wifi_container, "field 'mNonWifiContainer'");
    target.mErrorContainer = Utils.findRequiredView(source, R.id.error_container, "field 'mErrorContainer'");
    target.mIvThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
    View view;
    // This view is only a click target with no field, so it is held solely in retryView for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.ll_error_retry, "method 'onViewClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Same pattern as retry: there is no field, and the reference is kept in continueView.
    view = Utils.findRequiredView(source, R.id.ll_continue, "method 'onViewClick'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null. The four fields are cleared, then
    // both listeners are detached.
    ErrorCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfo = null;
    target.mNonWifiContainer = null;
    target.mErrorContainer = null;
    target.mIvThumbnail = null;

    retryView.setOnClickListener(null);
    retryView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
