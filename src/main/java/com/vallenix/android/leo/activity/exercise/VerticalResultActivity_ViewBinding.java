/*
 * Adds one snapshot container to the common result bindings. unbind clears it before calling the
 * parent, which nulls the shared views and listeners.
 */
package com.vallenix.android.leo.activity.exercise;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class VerticalResultActivity_ViewBinding extends AbsResultActivity_ViewBinding {
    private VerticalResultActivity target;

    @UiThread
    public VerticalResultActivity_ViewBinding(VerticalResultActivity target, View source) {
        super(target, source);

        this.target = target;

        // The same id as in the quick result binding, but bound as a single container.
        target.snapshotContainer = Utils.findRequiredViewAsType(source, R.id.snapshot_container, "field 'snapshotContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VerticalResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.snapshotContainer = null;

        super.unbind();
    }
}
