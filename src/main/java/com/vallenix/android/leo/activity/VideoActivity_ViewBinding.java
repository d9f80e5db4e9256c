/*
 * Binds VideoActivity's surface view and still image to its fields, and sends debounced taps on
 * the close button to onCloseClicked. unbind clears both fields and detaches the listener, and it
 * throws if run twice.
 */
package com.vallenix.android.leo.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * Kept only so unbind can detach the close button's listener, since the target has no field for
   * that view.
   */
  private View closeView;

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.video, "field 'surfaceView'", SurfaceView.class);
    target.videoImage = Utils.findRequiredViewAsType(source, R.id.video_image, "field 'videoImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.videoImage = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
