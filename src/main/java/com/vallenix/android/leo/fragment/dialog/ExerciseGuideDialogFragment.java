/*
 * Overlay dialog that highlights a screen region passed in its arguments and plays an animation
 * sized to that region. createDialog inflates a GuideLayout as the whole content view; once the
 * dialog is created, setupGuide reads the region, adds a rounded highlight and sizes and starts
 * the animation. Tapping the container dismisses it, and every dismissal stops the animation and
 * posts a GuideEvent on the default EventBus.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.leo.event.GuideEvent;
import com.vallenix.android.leo.ui.GuideLayout;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;

public class ExerciseGuideDialogFragment extends BaseDialogFragment {

    @BindView(R.id.image_guide)
    ImageView guideImage;

    /**
     * Set in createDialog and used by setupGuide, so the dialog must be created before the guide
     * is set up.
     */
    private GuideLayout guideLayout;

    private AnimationDrawable animation;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getThemeResId());
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        guideLayout = (GuideLayout) LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        dialog.setContentView(guideLayout);
        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        setupGuide();
    }

    private void setupGuide() {
        Bundle bundle = getArguments();
        // The arguments must hold a RectF under this key, or the coordinate math below fails.
        RectF rect = bundle.getParcelable("exercise_guide_dialog_rect");
        // Before Lollipop the rect is shifted up by the status bar height; later versions use it
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            rect.top -= statusBarHeight;
            rect.bottom -= statusBarHeight;
        }
        // Example: top 300 and bottom 500 give imageHeight 200, and the width below becomes
        // (int)(200 * 0.7115903) = 142.
        int imageHeight = (int) (rect.bottom - rect.top);
        GuideLayout.RoundRectHighLight highLight = new GuideLayout.RoundRectHighLight(rect, ToastUtils.dpToPx(8),
                 ToastUtils.dpToPx(8));
        guideLayout.addHighLights(highLight);

        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.exercise_guide_anim);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guideImage.getLayoutParams();
        layoutParams.width = (int)(imageHeight * 0.7115903F);
        layoutParams.height =  imageHeight;
        guideImage.setLayoutParams(layoutParams);
        guideImage.setBackground(animation);
        animation.start();
    }

    @OnClick(R.id.container_dialog)
    public void onDialogClick() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Null when dismiss runs before setupGuide has assigned the animation.
        if (animation != null) {
            animation.stop();
        }
        super.dismiss();
        // Posted after the dialog is gone, on every dismissal path, including onDialogClick.
        EventBus.getDefault().post(new GuideEvent());
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    private int getThemeResId() {
        return R.style.Theme_Dialog;
    }

    protected int getLayoutResId() {
        return R.layout.dialog_exercise_guide;
    }

    @Override
    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        ButterKnife.bind(fragment, dialog);
    }
}
