/*
 * Binds SimpleImageGalleryActivity's contentContainer to the FrameLayout with id
 * content_container, and unbind sets it back to null; a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.leo.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class SimpleImageGalleryActivity_ViewBinding implements Unbinder {

    private SimpleImageGalleryActivity target;


    @UiThread
    public SimpleImageGalleryActivity_ViewBinding(SimpleImageGalleryActivity target, View view) {
        this.target = target;

        // Fails at once if the view is missing or is not a FrameLayout.
        target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SimpleImageGalleryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;

    }

}
