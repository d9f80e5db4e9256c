/*
 * Extends the base recycler fragment binding with the fragment's bottom button. The constructor
 * lets the base bind its views first, and unbind clears this field, throwing on a second call,
 * before delegating to the base unbind.
 */
package com.vallenix.android.leo.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment_ViewBinding;
import com.odaclass.mathcheck.R;

public final class QueryHistoryFragment_ViewBinding extends BaseRecyclerViewFragment_ViewBinding {
  private QueryHistoryFragment target;

  @UiThread
  public QueryHistoryFragment_ViewBinding(QueryHistoryFragment target, View source) {
    super(target, source);
    this.target = target;

    target.bottomBtn = Utils.findRequiredView(source, R.id.bottom_btn, "field 'bottomBtn'");
  }

  @Override
  public void unbind() {
    QueryHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBtn = null;

    super.unbind();
  }
}
