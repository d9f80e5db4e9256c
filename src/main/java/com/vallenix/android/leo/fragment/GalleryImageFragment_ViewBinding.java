/*
 * Binds a GalleryImageFragment's touch image view and delete view from a source view, and clears
 * both fields on unbind, which fails if it is called twice.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.TouchImageView;
import com.odaclass.mathcheck.R;

public class GalleryImageFragment_ViewBinding implements Unbinder {
    private GalleryImageFragment target;

    @UiThread
    public GalleryImageFragment_ViewBinding(GalleryImageFragment target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.view_touch_image, "field 'imageView'", TouchImageView.class);
        // The delete view is bound as a plain View because the fragment only changes its
        // visibility and sets a click listener on it.
        target.deleteView = Utils.findRequiredView(source, R.id.text_delete, "field 'deleteView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryImageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.deleteView = null;
    }
}
