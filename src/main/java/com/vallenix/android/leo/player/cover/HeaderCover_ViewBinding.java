/*
 * Binds the header cover's top container, title and share icon to fields, and routes clicks on the
 * share icon and the back icon to onViewClick. The back icon gets a listener but no field, so it
 * is tracked only in backView; unbind clears both.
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

public final class HeaderCover_ViewBinding implements Unbinder {
  private HeaderCover target;

  private View shareView;

  private View backView;

  @UiThread
  public HeaderCover_ViewBinding(HeaderCover target, View source) {
    this.target = target;

    target.mTopContainer = Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", TextView.class);
    View view;
    // The lookup throws when the id is absent. The view is then cast to ImageView for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_share, "field 'mShareIcon' and method 'onViewClick'");
    target.mShareIcon = Utils.castView(view, R.id.cover_player_controller_image_view_share, "field 'mShareIcon'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call. It clears the three fields and both listeners so the views no
    // longer reference the cover.
    HeaderCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainer = null;
    target.mTopTitle = null;
    target.mShareIcon = null;

    shareView.setOnClickListener(null);
    shareView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
