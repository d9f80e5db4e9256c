/*
 * Binds AboutActivity's views: the constructor looks up the title bar and version text by id and
 * writes them into the activity's fields, then attaches debounced click listeners on the
 * agreement, privacy and disclaimer rows that call the matching activity methods. The three rows
 * are kept in fields only so unbind can detach their listeners; unbind clears every reference and
 * may run once.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.odaclass.mathcheck.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private AboutActivity target;

  private View agreementCell;

  private View privacyCell;

  private View disclaimerCell;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LeoTitleBar.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'versionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cell_agreement, "method 'onAgreementClick'");
    agreementCell = view;
    // DebouncingOnClickListener drops a second click that arrives while a first is still being
    // handled, so a quick double tap triggers a single share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_privacy, "method 'onPrivacyClick'");
    privacyCell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimer, "method 'onDisclaimerClick'");
    disclaimerCell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisclaimerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.versionText = null;

    agreementCell.setOnClickListener(null);
    agreementCell = null;
    privacyCell.setOnClickListener(null);
    privacyCell = null;
    disclaimerCell.setOnClickListener(null);
    disclaimerCell = null;
  }
}
