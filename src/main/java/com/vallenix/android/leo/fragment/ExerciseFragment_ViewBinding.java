/*
 * Connects ExerciseFragment's annotated fields to views found by id in the inflated layout, and
 * wires the video, tiny video, grade selector, history and tiny history views to the fragment's
 * click methods through debouncing listeners. The clickable views are kept in fields here so
 * unbind can remove their listeners after nulling the fragment's fields, and unbind can succeed
 * only once.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vallenix.android.leo.ui.StateView;
import com.google.android.material.appbar.AppBarLayout;
import com.odaclass.mathcheck.R;

public class ExerciseFragment_ViewBinding implements Unbinder {
  private ExerciseFragment target;

  /**
   * Views that hold click listeners, kept so unbind can detach them even after the fragment's own
   * fields are cleared.
   */
  private View btnVideoView;

  private View tinyBtnVideoView;

  private View gradeContainerView;

  private View historyButton;

  private View tinyHistoryButton;

  @UiThread
  public ExerciseFragment_ViewBinding(final ExerciseFragment target, View source) {
    this.target = target;

    View view;
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
    target.statusBarReplacer = Utils.findRequiredView(source, R.id.status_bar_replacer, "field 'statusBarReplacer'");
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.eventMask = Utils.findRequiredView(source, R.id.event_mask, "field 'eventMask'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.tinyHeader = Utils.findRequiredView(source, R.id.tiny_header, "field 'tinyHeader'");
    // A single lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'btnVideo' and method 'onVideoClick'");
    target.btnVideo = view;
    btnVideoView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click has
    // finished on the main thread, so a double tap calls onVideoClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tiny_btn_video, "field 'tinyBtnVideo' and method 'onVideoClick'");
    target.tinyBtnVideo = view;
    tinyBtnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    target.textGrade = Utils.findRequiredViewAsType(source, R.id.text_grade, "field 'textGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_container, "field 'gradeContainer' and method 'onChooseGradeClick'");
    target.gradeContainer = view;
    gradeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseGradeClick();
      }
    });
    target.imageGuide = Utils.findRequiredViewAsType(source, R.id.image_guide, "field 'imageGuide'", SimpleDraweeView.class);
    // Only the click method is bound here; the fragment has no field for either history button.
    view = Utils.findRequiredView(source, R.id.btn_history, "method 'onHistoryClick'");
    historyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tiny_btn_history, "method 'onHistoryClick'");
    tinyHistoryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseFragment target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.statusBarReplacer = null;
    target.stateView = null;
    target.scrollView = null;
    target.eventMask = null;
    target.appBarLayout = null;
    target.header = null;
    target.tinyHeader = null;
    target.btnVideo = null;
    target.tinyBtnVideo = null;
    target.textGrade = null;
    target.gradeContainer = null;
    target.imageGuide = null;

    // Listeners are removed through the references held here, since the fragment's matching fields
    // were nulled above and the history buttons never had fields.
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    tinyBtnVideoView.setOnClickListener(null);
    tinyBtnVideoView = null;
    gradeContainerView.setOnClickListener(null);
    gradeContainerView = null;
    historyButton.setOnClickListener(null);
    historyButton = null;
    tinyHistoryButton.setOnClickListener(null);
    tinyHistoryButton = null;
  }
}
