/*
 * Fills ExerciseCelebrateDialog's medal container, medal view and rank container fields from the
 * layout and routes the close button to onCloseClick. All four views are required, so a layout
 * missing any of their ids fails during construction. unbind clears the fields and the close
 * listener, and throws if called a second time.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class ExerciseCelebrateDialog_ViewBinding implements Unbinder {
  private ExerciseCelebrateDialog target;

  private View closeView;

  @UiThread
  public ExerciseCelebrateDialog_ViewBinding(final ExerciseCelebrateDialog target, View source) {
    this.target = target;

    View view;
    target.medalContainer = Utils.findRequiredViewAsType(source, R.id.medal_container, "field 'medalContainer'", RelativeLayout.class);
    target.medalView = Utils.findRequiredViewAsType(source, R.id.medal_view, "field 'medalView'", CelebrateMedalView.class);
    target.rankContainer = Utils.findRequiredViewAsType(source, R.id.rank_container, "field 'rankContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    // Kept so that unbind can remove the listener from the same view.
    closeView = view;
    // Debounced so that a burst of taps reaches onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExerciseCelebrateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medalContainer = null;
    target.medalView = null;
    target.rankContainer = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
