/*
 * Both lookups throw if their id is missing from the source view. unbind clears target before
 * anything else, so a second call throws IllegalStateException. It also removes the ln_content
 * listener so that view no longer calls into the dialog.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

/**
 * Binds tvDesc and the content click for QueryDetailSlideGuideDialog.
 */
public final class QueryDetailSlideGuideDialog_ViewBinding implements Unbinder {
  private QueryDetailSlideGuideDialog target;

  private View dialogContainer;

  @UiThread
  public QueryDetailSlideGuideDialog_ViewBinding(final QueryDetailSlideGuideDialog target,
      View source) {
    this.target = target;

    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    View view;
    // The content has no field, only the onContentClick method. dialogContainer exists so unbind
    // can detach that listener.
    view = Utils.findRequiredView(source, R.id.ln_content, "method 'onContentClick'");
    dialogContainer = view;
    // DebouncingOnClickListener drops taps that come too soon after an accepted one, so a double
    // tap calls onContentClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick();
      }
    });
  }

  @Override
  public void unbind() {
    QueryDetailSlideGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;

    dialogContainer.setOnClickListener(null);
    dialogContainer = null;
  }
}
