/*
 * Binds the four views declared on `MultiPurposeCameraActivity` from the source view, after the
 * parent binder has bound the base camera views, and clears them again on unbind.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class MultiPurposeCameraActivity_ViewBinding extends CameraActivity_ViewBinding {
    private MultiPurposeCameraActivity target;

    @UiThread
    public MultiPurposeCameraActivity_ViewBinding(MultiPurposeCameraActivity target, View source) {
        super(target, source);
        this.target = target;
        // Each required lookup throws if the id is missing from the layout or the view has another
        // type.
        target.sampleContainer = Utils.findRequiredViewAsType(source, R.id.container_sample, "field 'sampleContainer'", LinearLayout.class);
        target.flashBackground = Utils.findRequiredViewAsType(source, R.id.background_flash, "field 'flashBackground'", RelativeLayout.class);
        target.flashText = Utils.findRequiredViewAsType(source, R.id.flash_text, "field 'flashText'", CheckedTextView.class);
        // A plain View is bound here, so no type check is made.
        target.toAlbumContainer = Utils.findRequiredView(source, R.id.to_album_container, "field 'toAlbumContainer'");
    }

    @Override
    public void unbind() {
        MultiPurposeCameraActivity target = this.target;
        // A second unbind throws, because `target` was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.sampleContainer = null;
        target.flashBackground = null;
        target.flashText = null;
        target.toAlbumContainer = null;
        // This class's fields are cleared before the parent clears its own.
        super.unbind();
    }
}
