/*
 * Full-screen confirmation dialog that closes only through its button, since back presses and
 * outside touches are blocked by both setCancelable(false) and isDialogCancelable. createDialog
 * inflates the layout into a window with a transparent status bar, and bindDialog wires the button
 * to onBtnClick.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.odaclass.mathcheck.R;

public class ErrorReportSuccessDialogFragment extends BaseDialogFragment {

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getThemeResId());
        DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        // A null parent is enough here because setContentView places the view into the dialog
        // window.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    @OnClick(R.id.tv_btn)
    public void onBtnClick (){
        dismiss();
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    private int getThemeResId() {
        return R.style.Theme_Dialog_Fullscreen;
    }

    @Override
    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        ButterKnife.bind(fragment, dialog);
    }

    private int getLayoutResId() {
        return R.layout.dialog_error_report;
    }
}
