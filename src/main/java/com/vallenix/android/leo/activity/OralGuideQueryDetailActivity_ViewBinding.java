/*
 * Binds OralGuideQueryDetailActivity's views by id and wires the take-photo text to the activity's
 * onTakePhotoClick through a debouncing listener, which drops rapid repeat clicks. The clicked
 * view is kept in a field so unbind can detach its listener. Unbind then clears all bound fields,
 * and calling it twice throws.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.OralResultView;
import com.odaclass.mathcheck.R;

public final class OralGuideQueryDetailActivity_ViewBinding implements Unbinder {
  private OralGuideQueryDetailActivity target;

  private View takePhotoView;

  @UiThread
  public OralGuideQueryDetailActivity_ViewBinding(final OralGuideQueryDetailActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.queryImage = Utils.findRequiredViewAsType(source, R.id.query_image, "field 'queryImage'", OralResultView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.imageAnalyse = Utils.findRequiredViewAsType(source, R.id.image_analyse, "field 'imageAnalyse'", SimpleDraweeView.class);
    target.imageResult = Utils.findRequiredViewAsType(source, R.id.image_result, "field 'imageResult'", SimpleDraweeView.class);
    View view;
    // One lookup serves both the field and the click handler, so a failure message names both.
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'takePhotoText' and method 'onTakePhotoClick'");
    target.takePhotoText = Utils.castView(view, R.id.tv_take_photo, "field 'takePhotoText'", TextView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralGuideQueryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.queryImage = null;
    target.scrollView = null;
    target.imageAnalyse = null;
    target.imageResult = null;
    target.takePhotoText = null;

    // Detaching the listener stops clicks from reaching a target whose fields are already cleared.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
