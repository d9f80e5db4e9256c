/*
 * Binds the query detail fragment's views by id into its fields and routes clicks on three tab
 * views to one handler, onTabClick. Each tab is stored twice: as the fragment's typed field, and
 * as a private reference kept so unbind can detach its listener. Every lookup is required, so a
 * layout missing any id fails during construction. unbind nulls every fragment field and clears
 * the three listeners, and a second call throws.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.StateView;
import com.odaclass.mathcheck.R;

public final class QueryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private QueryDetailFragment target;

  /**
   * Private references to the three tab views, kept only so unbind can remove their click
   * listeners.
   */
  private View tab1View;

  private View tab2View;

  private View tab3View;

  @UiThread
  public QueryDetailFragment_ViewBinding(final QueryDetailFragment target, View source) {
    this.target = target;

    View view;
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    // One lookup serves both the field and the click binding, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onTabClick'");
    // castView checks that the found view really is a FrameLayout before it is assigned, failing
    // otherwise.
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", FrameLayout.class);
    tab1View = view;
    // All three tabs call the same handler and pass the clicked view, so onTabClick must tell the
    // tabs apart from v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onTabClick'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", FrameLayout.class);
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onTabClick'");
    target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", FrameLayout.class);
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabClick(v);
      }
    });
    // The close view is bound here only as a field; no click handler is attached to it in this
    // binding.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.tabContainer = Utils.findRequiredView(source, R.id.tab_container, "field 'tabContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'title'", TextView.class);
    target.wrongBookBubble = Utils.findRequiredViewAsType(source, R.id.wrong_book_bubble, "field 'wrongBookBubble'", MyLottieView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    target.wrongBookBtn = Utils.findRequiredView(source, R.id.container_wrong_book, "field 'wrongBookBtn'");
    target.imageFlag = Utils.findRequiredViewAsType(source, R.id.image_wrong_book_flag, "field 'imageFlag'", ImageView.class);
    target.textFlag = Utils.findRequiredViewAsType(source, R.id.text_wrong_book_flag, "field 'textFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    QueryDetailFragment target = this.target;
    // Any second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.close = null;
    target.tabContainer = null;
    target.title = null;
    target.wrongBookBubble = null;
    target.stateView = null;
    target.imageView = null;
    target.share = null;
    target.wrongBookBtn = null;
    target.imageFlag = null;
    target.textFlag = null;

    // Each anonymous listener captures the fragment, so removing them drops those references from
    // the tab views.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
  }
}
