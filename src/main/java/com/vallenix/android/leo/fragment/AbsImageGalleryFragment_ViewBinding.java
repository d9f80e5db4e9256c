/*
 * Copies the gallery fragment's scale image view, text view, loading container and loading image
 * from the inflated view into the fragment's fields, and clears those fields again on unbind.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.odaclass.mathcheck.R;

public class AbsImageGalleryFragment_ViewBinding implements Unbinder {
  private AbsImageGalleryFragment target;

  @UiThread
  public AbsImageGalleryFragment_ViewBinding(AbsImageGalleryFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.scale_image_view, "field 'imageView'", SubsamplingScaleImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading, "field 'loadingContainer'");
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'loadingImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsImageGalleryFragment target = this.target;
    // The target is cleared just below, so a second unbind fails here rather than nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.loadingContainer = null;
    target.loadingImage = null;
  }
}
