/*
 * Binds OralCalculationDetailActivity's eight view fields from the inflated layout by id and type,
 * and clears them again on unbind. Each lookup throws an exception naming the field if the view is
 * missing or has the wrong type, so a layout that lacks one of these ids fails as soon as binding
 * runs rather than later.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.OralResultView;
import com.odaclass.mathcheck.R;

public class OralCalculationDetailActivity_ViewBinding implements Unbinder {
  private OralCalculationDetailActivity target;

  @UiThread
  public OralCalculationDetailActivity_ViewBinding(OralCalculationDetailActivity target,
      View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.container_root, "field 'rootContainer'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.queryImage = Utils.findRequiredViewAsType(source, R.id.query_image, "field 'queryImage'", OralResultView.class);
    target.shareContainer = Utils.findRequiredView(source, R.id.share_container, "field 'shareContainer'");
    target.takePhotoBtn = Utils.findRequiredViewAsType(source, R.id.take_photo_btn, "field 'takePhotoBtn'", TextView.class);
    target.bottomTextContainer = Utils.findRequiredView(source, R.id.bottom_text_container, "field 'bottomTextContainer'");
    target.allRightCelebrate = Utils.findRequiredViewAsType(source, R.id.all_right_celebrate, "field 'allRightCelebrate'", MyLottieView.class);
    target.oralAnalyzeGuide = Utils.findRequiredViewAsType(source, R.id.oral_analyze_guide, "field 'oralAnalyzeGuide'", MyLottieView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OralCalculationDetailActivity target = this.target;
    // A second unbind throws, and target is nulled first so this binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null; its hide methods check for that before
    // touching the animations.
    target.rootContainer = null;
    target.titleBar = null;
    target.queryImage = null;
    target.shareContainer = null;
    target.takePhotoBtn = null;
    target.bottomTextContainer = null;
    target.allRightCelebrate = null;
    target.oralAnalyzeGuide = null;
  }
}
