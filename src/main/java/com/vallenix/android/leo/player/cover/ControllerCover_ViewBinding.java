/*
 * Binds the controller cover's views to its fields and routes clicks on the play-state icon and
 * the center play button to onViewClick. The constructor looks up every view in source, and unbind
 * undoes all of it. The two click views are kept so their listeners can be removed later.
 */
package com.vallenix.android.leo.player.cover;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class ControllerCover_ViewBinding implements Unbinder {
  private ControllerCover target;

  private View playStateView;

  private View centerPlayView;

  @UiThread
  public ControllerCover_ViewBinding(ControllerCover target, View source) {
    this.target = target;

    target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    View view;
    // findRequiredView throws when the id is missing from source, so the layout and the ids must
    // match. The same view is cast into a field and also given a click listener.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = Utils.castView(view, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon'", ImageView.class);
    playStateView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_center_play, "field 'ivCenterPlay' and method 'onViewClick'");
    target.ivCenterPlay = Utils.castView(view, R.id.cover_player_controller_center_play, "field 'ivCenterPlay'", ImageView.class);
    centerPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Runs only once: a second call finds target null and throws. Clearing the fields and
    // listeners lets the views and the cover be freed separately.
    ControllerCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomContainer = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mTotalTime = null;
    target.mSeekBar = null;
    target.ivCenterPlay = null;

    playStateView.setOnClickListener(null);
    playStateView = null;
    centerPlayView.setOnClickListener(null);
    centerPlayView = null;
  }
}
