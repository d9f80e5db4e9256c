/*
 * ButterKnife binding for ExerciseRankUIHolder. The constructor looks up twelve views under the
 * given root by ID and assigns them to the holder's package-visible fields, checking the type
 * where one is named. unbind clears the same fields once and refuses to run a second time.
 */
package com.vallenix.android.leo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.solarcommon.ui.FbViewPager;
import com.odaclass.mathcheck.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ExerciseRankUIHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private ExerciseRankUIHolder target;

  /**
   * Runs on the UI thread and needs a root that already contains every ID below.
   */
  @UiThread
  public ExerciseRankUIHolder_ViewBinding(ExerciseRankUIHolder target, View source) {
    this.target = target;

    // Throws if the ID is missing or the view has another type; the quoted field name goes into
    // the error message.
    target.rankRoot = Utils.findRequiredViewAsType(source, R.id.rank_list_root, "field 'rankRoot'", RelativeLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycleView'", RecyclerView.class);
    // These three are bound as plain View, with no type check.
    target.rankShare = Utils.findRequiredView(source, R.id.tv_rank_share, "field 'rankShare'");
    target.tvRankRule = Utils.findRequiredView(source, R.id.tv_rank_rule, "field 'tvRankRule'");
    target.tvRankRuleDesc = Utils.findRequiredView(source, R.id.tv_rank_rule_desc, "field 'tvRankRuleDesc'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    target.errorBtn = Utils.findRequiredViewAsType(source, R.id.error_btn, "field 'errorBtn'", TextView.class);
    target.errorContainer = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'errorContainer'", ViewGroup.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ExerciseRankUIHolder target = this.target;
    // A second unbind throws here, because the reference was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the holder outlive its layout without keeping the views.
    target.rankRoot = null;
    target.indicator = null;
    target.viewPager = null;
    target.recycleView = null;
    target.rankShare = null;
    target.tvRankRule = null;
    target.tvRankRuleDesc = null;
    target.progressBar = null;
    target.errorText = null;
    target.errorBtn = null;
    target.errorContainer = null;
    target.indicatorContainer = null;
  }
}
