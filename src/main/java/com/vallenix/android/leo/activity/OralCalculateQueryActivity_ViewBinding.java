/*
 * Binds the activity's four view fields by id. Each lookup is required and typed, so a missing or
 * mismatched view fails binding. unbind nulls the same fields.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensazo.android.common.compositionocr.widget.MaskView;
import com.odaclass.mathcheck.R;

public class OralCalculateQueryActivity_ViewBinding implements Unbinder {
  private OralCalculateQueryActivity target;

  @UiThread
  public OralCalculateQueryActivity_ViewBinding(OralCalculateQueryActivity target, View source) {
    this.target = target;

    target.srcImage = Utils.findRequiredViewAsType(source, R.id.image_src, "field 'srcImage'", ImageView.class);
    target.maskView = Utils.findRequiredViewAsType(source, R.id.image_mask, "field 'maskView'", MaskView.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'backImage'", ImageView.class);
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.image_loading, "field 'loadingImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OralCalculateQueryActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srcImage = null;
    target.maskView = null;
    target.backImage = null;
    target.loadingImage = null;
  }
}
