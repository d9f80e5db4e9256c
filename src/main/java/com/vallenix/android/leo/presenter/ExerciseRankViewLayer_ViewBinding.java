/*
 * Binds the views of an exercise rank layout onto the fields of an ExerciseRankViewLayer, and
 * clears them again. The constructor looks up each view by resource id under a source view. It
 * casts nine of them to their declared types and leaves three as plain views. unbind nulls every
 * field so the layer stops holding the views, and it may run only once per binding.
 */
package com.vallenix.android.leo.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.solarcommon.ui.FbViewPager;
import com.odaclass.mathcheck.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ExerciseRankViewLayer_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private ExerciseRankViewLayer target;

  @UiThread
  public ExerciseRankViewLayer_ViewBinding(ExerciseRankViewLayer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted field name is used in that error.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycleView'", RecyclerView.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", ViewGroup.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    // These three are looked up without a type check and stay plain views.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvRankRule = Utils.findRequiredView(source, R.id.tv_rank_rule, "field 'tvRankRule'");
    target.tvRankRuleDesc = Utils.findRequiredView(source, R.id.tv_rank_rule_desc, "field 'tvRankRuleDesc'");
  }

  @Override
  public void unbind() {
    ExerciseRankViewLayer target = this.target;
    // A second unbind fails at once instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.viewPager = null;
    target.recycleView = null;
    target.indicatorContainer = null;
    target.bottomBar = null;
    target.tvStart = null;
    target.stateView = null;
    target.titleBar = null;
    target.container = null;
    target.divider = null;
    target.tvRankRule = null;
    target.tvRankRuleDesc = null;
  }
}
