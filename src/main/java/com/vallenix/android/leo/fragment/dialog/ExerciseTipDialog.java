/*
 * Non-cancelable dialog that shows text supplied through setContent. createDialog inflates the
 * layout into a window with a transparent status bar, and bindDialog fills contentText from it.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.odaclass.mathcheck.R;

public class ExerciseTipDialog extends BaseDialogFragment {

    @BindView(R.id.text_content)
    TextView contentText;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getThemeResId());
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }


    private int getThemeResId() {
        return R.style.Theme_Dialog;
    }

    protected int getLayoutResId() {
        return R.layout.dialog_exercise_tip;
    }

    @Override
    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        ButterKnife.bind(fragment, dialog);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        // Defers to the base class only, with none of the extra window setup done in the pause
        // dialog.
        super.onDialogCreated(dialog);
    }

    /**
     * contentText stays null until bindDialog has run, so call this only after the dialog has been
     * created.
     */
    public void setContent(String content) {
        this.contentText.setText(content);
    }
}
