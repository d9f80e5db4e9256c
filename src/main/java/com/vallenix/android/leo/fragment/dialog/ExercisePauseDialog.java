/*
 * Pause prompt that reports the user's choice as a ToggleModel event on the default EventBus: true
 * for quit, false for continue. Back presses and outside taps are blocked, so the dialog closes
 * only through one of its two buttons, or by itself at once when it is recreated from saved state.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.leo.event.ToggleModel;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;

public class ExercisePauseDialog extends BaseDialogFragment {

    @BindView(R.id.text_quit)
    TextView quitText;
    @BindView(R.id.text_continue)
    TextView continueText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从保存的状态恢复时直接关闭对话框
        if (savedInstanceState != null) {
            // dismissAllowingStateLoss still removes the dialog even if the fragment state has
            // already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getThemeResId());
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    @OnClick(R.id.text_quit)
    public void onQuitClick() {
        // The event is posted first, then the dialog is removed without the saved-state check that
        // a plain dismiss performs.
        EventBus.getDefault().post(new ToggleModel(true));
        dismissAllowingStateLoss();

    }

    @OnClick(R.id.text_continue)
    public void onContinueClick() {
        EventBus.getDefault().post(new ToggleModel(false));
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    private int getThemeResId() {
        return R.style.Theme_Dialog_Fullscreen;
    }

    protected int getLayoutResId() {
        return R.layout.dialog_exercise_pause;
    }

    @Override
    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        ButterKnife.bind(fragment, dialog);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Transparency is applied again on the created dialog's window, then the status bar style
        // is set on its decor view.
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), dialog.getWindow().getDecorView(), true);
    }
}
