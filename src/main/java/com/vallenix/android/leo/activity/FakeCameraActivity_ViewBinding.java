/*
 * Connects a FakeCameraActivity to the views in its layout. The constructor finds the ripple and
 * Lottie views by id and stores them in the activity's fields, then makes the click container call
 * onCameraClick through a debouncing listener. unbind reverses this by nulling the fields and
 * removing the listener, and it may run only once per binding.
 */
package com.vallenix.android.leo.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.ToCameraRippleView;
import com.odaclass.mathcheck.R;

public final class FakeCameraActivity_ViewBinding implements Unbinder {
    private FakeCameraActivity target;
    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View toCameraView;

    @UiThread
    public FakeCameraActivity_ViewBinding(final FakeCameraActivity target, View source) {
        this.target = target;

        View view;
        target.toCameraRipple = Utils.findRequiredViewAsType(source, R.id.to_camera_ripple, "field 'toCameraRipple'", ToCameraRippleView.class);
        target.imageQueryTip = Utils.findRequiredViewAsType(source, R.id.image_query_tip, "field 'imageQueryTip'", MyLottieView.class);
        // A required lookup, so a layout without this id fails here during binding rather than
        // later on a click; the message names the method that needed the view.
        view = Utils.findRequiredView(source, R.id.to_camera_click_container, "method 'onCameraClick'");
        toCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCameraClick();
            }
        });
    }

    @Override
    public void unbind() {
        FakeCameraActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toCameraRipple = null;
        target.imageQueryTip = null;

        toCameraView.setOnClickListener(null);
        toCameraView = null;
    }
}
