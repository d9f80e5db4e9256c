/*
 * Adds three snapshot containers to the common result bindings. The parent binds the shared views
 * first, and unbind clears these fields before delegating.
 */
package com.vallenix.android.leo.activity.exercise;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class QuickResultActivity_ViewBinding extends AbsResultActivity_ViewBinding {
    private QuickResultActivity target;

    @UiThread
    public QuickResultActivity_ViewBinding(QuickResultActivity target, View source) {
        super(target, source);

        this.target = target;

        // All three containers are required, so a layout missing any of the ids fails at bind
        // time.
        target.snapshotContainer = Utils.findRequiredViewAsType(source, R.id.snapshot_container, "field 'snapshotContainer'", LinearLayout.class);
        target.snapshotContainer1 = Utils.findRequiredViewAsType(source, R.id.snapshot_container_1, "field 'snapshotContainer1'", LinearLayout.class);
        target.snapshotContainer2 = Utils.findRequiredViewAsType(source, R.id.snapshot_container_2, "field 'snapshotContainer2'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Guards only this level; the parent checks its own target again in super.unbind.
        QuickResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.snapshotContainer = null;
        target.snapshotContainer1 = null;
        target.snapshotContainer2 = null;

        super.unbind();
    }
}
