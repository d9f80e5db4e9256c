/*
 * Connects UserInfoActivity's views to its fields and click handlers, and later removes that
 * wiring. The constructor finds the title bar and three section cells in the source view and
 * stores them on the target. It also attaches debouncing click listeners that call onAvatarClick,
 * onNickClick, onAgeClick and onLogoutButtonClick. The clicked views are kept in this object's own
 * fields so that unbind can detach their listeners. unbind may run only once after construction,
 * because a second call throws IllegalStateException.
 */
package com.vallenix.android.leo.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.LeoSectionItemCell;
import com.odaclass.mathcheck.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Held only so unbind can remove the click listener. avatarView, nickView, ageView and
   * logoutView are the same views that were looked up in the constructor.
   */
  private View avatarView;

  private View nickView;

  private View ageView;

  private View logoutView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    // The description string names both the field and the method, so a missing cell_avatar is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.cell_avatar, "field 'avatarCell' and method 'onAvatarClick'");
    target.avatarCell = Utils.castView(view, R.id.cell_avatar, "field 'avatarCell'", LeoSectionItemCell.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_nick, "field 'nickCell' and method 'onNickClick'");
    target.nickCell = Utils.castView(view, R.id.cell_nick, "field 'nickCell'", LeoSectionItemCell.class);
    nickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNickClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_age, "field 'ageCell' and method 'onAgeClick'");
    target.ageCell = Utils.castView(view, R.id.cell_age, "field 'ageCell'", LeoSectionItemCell.class);
    ageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgeClick();
      }
    });
    // The logout button gets a click handler but no field on the target, so unbind only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.button_logout, "method 'onLogoutButtonClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // target doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.avatarCell = null;
    target.nickCell = null;
    target.ageCell = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    nickView.setOnClickListener(null);
    nickView = null;
    ageView.setOnClickListener(null);
    ageView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
