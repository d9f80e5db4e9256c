/*
 * Attaches a MainFragment to its views. It fills seven fields from a source view and gives the
 * avatar, camera, supported-types, recommend and history views click listeners that call the
 * matching fragment methods; the camera view also gets a long-click listener. Each view that
 * received a listener is kept here so unbind can detach it after nulling the fragment's fields,
 * and unbind may run only once.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.ToCameraRippleView;
import com.vallenix.android.leo.ui.firework.FireworkBannerView;
import com.odaclass.mathcheck.R;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already released, and a further
     * unbind throws.
     */
    private MainFragment target;

    private View viewImageAvatar;

    private View viewToCamera;

    private View viewSupportedTypes;

    private View viewTextRecommend;

    private View viewTextHistory;

    @UiThread
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        target.toCameraRipple = Utils.findRequiredViewAsType(source, R.id.to_camera_ripple, "field 'toCameraRipple'", ToCameraRippleView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.image_avatar, "field 'avatarImage' and method 'onAvatarClick'");
        target.avatarImage = Utils.castView(view, R.id.image_avatar, "field 'avatarImage'", ImageView.class);
        viewImageAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick();
            }
        });
        // The camera view carries a field plus two handlers, so the description names all three
        // for the error raised when the view is absent.
        view = Utils.findRequiredView(source, R.id.to_camera, "field 'cameraImage', method 'onCameraClick', and method 'onCameraLongClick'");
        target.cameraImage = Utils.castView(view, R.id.to_camera, "field 'cameraImage'", ImageView.class);
        viewToCamera = view;
        // The debouncing listener drops a quick repeat tap, so the camera flow does not start
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraClick();
            }
        });
        // The long-click listener is not debounced and returns whatever onCameraLongClick decides,
        // so the press is consumed only when that method returns true.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onCameraLongClick();
            }
        });
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.container_banner, "field 'bannerContainer'", LinearLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FireworkBannerView.class);
        view = Utils.findRequiredView(source, R.id.supported_types, "field 'supportedTypesView' and method 'onSupportedTypes'");
        target.supportedTypesView = Utils.castView(view, R.id.supported_types, "field 'supportedTypesView'", TextView.class);
        viewSupportedTypes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSupportedTypes();
            }
        });
        target.imageQueryTip = Utils.findRequiredViewAsType(source, R.id.image_query_tip, "field 'imageQueryTip'", MyLottieView.class);
        // Recommend and history have no field in the fragment; only their click handlers are
        // bound, and the view is kept only so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.text_recommend, "method 'onRecommendClick'");
        viewTextRecommend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecommendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_history, "method 'onHistoryClick'");
        viewTextHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHistoryClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toCameraRipple = null;
        target.avatarImage = null;
        target.cameraImage = null;
        target.bannerContainer = null;
        target.bannerView = null;
        target.supportedTypesView = null;
        target.imageQueryTip = null;

        viewImageAvatar.setOnClickListener(null);
        viewImageAvatar = null;
        viewToCamera.setOnClickListener(null);
        // The camera view is the only view here with two listeners, so both have to be removed.
        viewToCamera.setOnLongClickListener(null);
        viewToCamera = null;
        viewSupportedTypes.setOnClickListener(null);
        viewSupportedTypes = null;
        viewTextRecommend.setOnClickListener(null);
        viewTextRecommend = null;
        viewTextHistory.setOnClickListener(null);
        viewTextHistory = null;
    }
}
