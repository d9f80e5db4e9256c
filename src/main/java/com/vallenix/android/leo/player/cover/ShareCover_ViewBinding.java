/*
 * Binds the share cover's container to mShareContainer and makes a click on it call onViewClick;
 * unbind removes both.
 */
package com.vallenix.android.leo.player.cover;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class ShareCover_ViewBinding implements Unbinder {
  private ShareCover target;

  private View shareContainerView;

  @UiThread
  public ShareCover_ViewBinding(ShareCover target, View source) {
    this.target = target;

    View view;
    // The container is used as a plain View, so no cast is needed. The reference is kept so unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.rl_share_container, "field 'mShareContainer' and method 'onViewClick'");
    target.mShareContainer = view;
    shareContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target was already cleared.
    ShareCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareContainer = null;

    shareContainerView.setOnClickListener(null);
    shareContainerView = null;
  }
}
