/*
 * Binds UpgradeDialogFragment's four view fields from the source view by id, casting each to its
 * declared type, and unbind sets them back to null.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.MaxHeightRecycleView;
import com.odaclass.mathcheck.R;

public class UpgradeDialogFragment_ViewBinding implements Unbinder {
    private UpgradeDialogFragment target;

    @UiThread
    public UpgradeDialogFragment_ViewBinding(UpgradeDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has the wrong type.
        target.versionText = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'versionText'", TextView.class);
        target.infoView = Utils.findRequiredViewAsType(source, R.id.upgrade_info, "field 'infoView'", MaxHeightRecycleView.class);
        target.closeImg = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'closeImg'", ImageView.class);
        target.upgradeText = Utils.findRequiredViewAsType(source, R.id.text_upgrade, "field 'upgradeText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpgradeDialogFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.versionText = null;
        target.infoView = null;
        target.closeImg = null;
        target.upgradeText = null;
    }
}
