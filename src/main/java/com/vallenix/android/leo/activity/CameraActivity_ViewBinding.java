/*
 * Binds six views of a CameraActivity layout into that activity's fields and releases them again,
 * as a ButterKnife Unbinder. The constructor looks up each view by id inside the given source view
 * and stores it directly on the activity. unbind first drops its own activity reference and then
 * nulls every field, so it can run only once after construction.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class CameraActivity_ViewBinding implements Unbinder {
    private CameraActivity activity;

    @UiThread
    public CameraActivity_ViewBinding(CameraActivity activity, View source) {
        this.activity = activity;
        // Each lookup fails at once if the id is missing from source; the quoted text only names
        // the field in that error.
        activity.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", CheckedTextView.class);
        activity.takePicture = Utils.findRequiredViewAsType(source, R.id.camera_take_picture, "field 'takePicture'", ImageView.class);
        activity.cameraBack = Utils.findRequiredViewAsType(source, R.id.camera_back, "field 'cameraBack'", ImageView.class);
        activity.toAlbum = Utils.findRequiredViewAsType(source, R.id.to_album, "field 'toAlbum'", ImageView.class);
        // preview is fetched as a plain View, with no type check.
        activity.preview = Utils.findRequiredView(source, R.id.camera_preview, "field 'preview'");
        activity.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraActivity target = this.activity;
        // A second unbind finds the reference already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.flash = null;
        target.takePicture = null;
        target.cameraBack = null;
        target.toAlbum = null;
        target.preview = null;
        target.tips = null;
    }
}
