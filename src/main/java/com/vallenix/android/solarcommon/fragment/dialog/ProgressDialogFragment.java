/*
 * Progress dialog that inflates a shared progress layout into a plain Dialog built with an
 * overridable theme, titles the progress view with overridable loading text, and follows the
 * fragment's cancelable setting while ignoring outside touches.
 */
package com.vallenix.android.solarcommon.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.ui.ProgressView;

public abstract class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), getThemeResId());
        dialog.setContentView(
                LayoutInflater.from(getFbActivity()).inflate(R.layout.solar_uni_common_view_progress_dialog, null));
        // isCancelable reflects the setCancelable(isDialogCancelable()) call made in onCreate;
        // touches outside the dialog never cancel it.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(false);
        ((ProgressView) dialog.findViewById(R.id.progress_view)).setTitle(getLoadingText());
        return dialog;
    }
    
    protected String getLoadingText() {
        return getString(R.string.loading);
    }
    
    protected int getThemeResId() {
        // The default translucent, title-less theme keeps the window around the progress view
        // see-through.
        return android.R.style.Theme_Translucent_NoTitleBar;
    }
}
