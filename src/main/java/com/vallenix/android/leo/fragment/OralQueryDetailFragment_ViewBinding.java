/*
 * Looks up each view the fragment's layout must contain by id and stores it in the matching field
 * of the fragment, with the lookup failing if an id is absent or its view has the wrong type. It
 * also wires the close view to the fragment's onCloseClick. The constructor does all binding at
 * once, and unbind undoes it: it clears every field and detaches the click listener. unbind may
 * succeed only once, because the cleared target is what marks the bindings as gone.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.AutoFitFractionView;
import com.vallenix.android.leo.ui.FormulaView;
import com.vallenix.android.leo.ui.OralQueryAnalysisContentView;
import com.vallenix.android.leo.ui.StateView;
import com.odaclass.mathcheck.R;

public final class OralQueryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards is the signal that a second unbind must
   * fail.
   */
  private OralQueryDetailFragment target;

  /**
   * Kept only so unbind can remove the click listener, since the fragment itself gets no field for
   * the close view.
   */
  private View closeView;

  @UiThread
  public OralQueryDetailFragment_ViewBinding(final OralQueryDetailFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the error message when the view is missing or of the
    // wrong type.
    target.query_container = Utils.findRequiredView(source, R.id.query_container, "field 'query_container'");
    target.scroll_content = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'scroll_content'", ScrollView.class);
    target.content_container = Utils.findRequiredView(source, R.id.content_container, "field 'content_container'");
    target.state_view = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'state_view'", StateView.class);
    target.image_oral = Utils.findRequiredViewAsType(source, R.id.image_oral, "field 'image_oral'", ImageView.class);
    target.title_recognized = Utils.findRequiredView(source, R.id.title_recognized, "field 'title_recognized'");
    target.formula_recognized = Utils.findRequiredViewAsType(source, R.id.formula_recognized, "field 'formula_recognized'", FormulaView.class);
    target.title_right = Utils.findRequiredView(source, R.id.title_right, "field 'title_right'");
    target.formula_right = Utils.findRequiredViewAsType(source, R.id.formula_right, "field 'formula_right'", FormulaView.class);
    target.title_analysis = Utils.findRequiredView(source, R.id.title_analysis, "field 'title_analysis'");
    target.analysis_content_view = Utils.findRequiredViewAsType(source, R.id.analysis_content_view, "field 'analysis_content_view'", OralQueryAnalysisContentView.class);
    target.title_video = Utils.findRequiredView(source, R.id.title_video, "field 'title_video'");
    target.container_video = Utils.findRequiredView(source, R.id.container_video, "field 'container_video'");
    target.image_video_cover = Utils.findRequiredViewAsType(source, R.id.image_video_cover, "field 'image_video_cover'", ImageView.class);
    target.text_video_title = Utils.findRequiredViewAsType(source, R.id.text_video_title, "field 'text_video_title'", TextView.class);
    target.text_video_duration = Utils.findRequiredViewAsType(source, R.id.text_video_duration, "field 'text_video_duration'", TextView.class);
    target.btn_report = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btn_report'", TextView.class);
    target.measure_view = Utils.findRequiredViewAsType(source, R.id.measure_view, "field 'measure_view'", AutoFitFractionView.class);
    // The close view is bound only for its click; the description names the handler so a missing
    // id reports which method needed it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // The debouncing listener drops a click that follows another too closely, so a fast double tap
    // calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first and the rest of the method still reaches
    // the fragment.
    OralQueryDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.query_container = null;
    target.scroll_content = null;
    target.content_container = null;
    target.state_view = null;
    target.image_oral = null;
    target.title_recognized = null;
    target.formula_recognized = null;
    target.title_right = null;
    target.formula_right = null;
    target.title_analysis = null;
    target.analysis_content_view = null;
    target.title_video = null;
    target.container_video = null;
    target.image_video_cover = null;
    target.text_video_title = null;
    target.text_video_duration = null;
    target.btn_report = null;
    target.measure_view = null;

    // The anonymous listener captures the fragment, so detaching it keeps the close view from
    // holding a reference to the fragment after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
