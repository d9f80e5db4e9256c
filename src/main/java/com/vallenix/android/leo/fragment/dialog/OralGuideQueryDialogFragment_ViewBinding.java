/*
 * Connects OralGuideQueryDialogFragment to its layout. Required views are looked up and stored in
 * the fragment's fields, and three views get debounced click listeners that call onTakePhotoClick,
 * onBackClick and onBottomBarClick. The views that carry listeners are also kept in this object's
 * own fields, because unbind must still reach them to detach the listeners after the fragment's
 * fields are nulled. unbind works once; a second call throws IllegalStateException.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.zensazo.android.common.compositionocr.widget.MaskView;
import com.vallenix.android.leo.ui.MyLottieView;
import com.odaclass.mathcheck.R;

public final class OralGuideQueryDialogFragment_ViewBinding implements Unbinder {
  private OralGuideQueryDialogFragment target;

  /**
   * Listener-holding views are stored here rather than read back from target, since bottom_bar has
   * no target field at all.
   */
  private View takePhotoView;

  private View backView;

  private View bottomBarView;

  @UiThread
  public OralGuideQueryDialogFragment_ViewBinding(final OralGuideQueryDialogFragment target,
      View source) {
    this.target = target;

    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.image_loading, "field 'loadingImage'", ImageView.class);
    View view;
    // The same view feeds both the takePhotoImage field and the onTakePhotoClick listener;
    // castView fails with the description text if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.image_take_photo, "field 'takePhotoImage' and method 'onTakePhotoClick'");
    target.takePhotoImage = Utils.castView(view, R.id.image_take_photo, "field 'takePhotoImage'", ImageView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    // Unlike the other lookups this one is optional: if the layout has no image_mask, maskView is
    // set to null instead of failing, so the fragment must allow for a null maskView.
    target.maskView = Utils.findOptionalViewAsType(source, R.id.image_mask, "field 'maskView'", MaskView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    view = Utils.findRequiredView(source, R.id.image_back, "field 'imageBack' and method 'onBackClick'");
    target.imageBack = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", MyLottieView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    // bottom_bar is bound only for its click; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.bottom_bar, "method 'onBottomBarClick'");
    bottomBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralGuideQueryDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingImage = null;
    target.takePhotoImage = null;
    target.title = null;
    target.maskView = null;
    target.titleBar = null;
    target.statusBar = null;
    target.imageBack = null;
    target.lottieView = null;
    target.topBar = null;

    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    backView.setOnClickListener(null);
    backView = null;
    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
  }
}
