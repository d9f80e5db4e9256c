/*
 * Shows a two-button dialog that asks the user to log in so points can be accumulated, with a
 * checkbox that turns the tip off for later. ButtonStyleDialogFragment supplies the button layout
 * and calls back into the text getters and the two click handlers overridden here. createDialog
 * builds the window and onDialogCreated wires the checkbox. Each display and both button clicks
 * are logged through frogLogger under one page name, and the checkbox writes its state straight to
 * PrefStore.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public class LoginTipAlertDialog extends ButtonStyleDialogFragment {

    /**
     * Page name passed as the first argument of every frogLogger call, so the display event and
     * both clicks are grouped under it.
     */
    private String pageName = "loginDialog";

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // frogLogger has to be created here, because onDialogCreated and both click handlers log
        // through it.
        frogLogger = FrogProxy.createFrogProxy();
        final Dialog dialog = new Dialog(getActivity(), getThemeResId());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_login_tip_alert_dialog, null);
        // When the background counts as clickable, a tap anywhere on the inflated view acts as the
        // cancel button, including its cancel click log.
        if (isBackgroundClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClicked();
                }
            });
        }
        dialog.setContentView(view);
        if (this.shouldApplyWindowStyle()) {
            DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        }
        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Each toggle writes to PrefStore at once, so the choice is kept even if the dialog is
        // closed without pressing either button.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefStore.getInstance().setNoLoginTip(isChecked);
            }
        });
        frogLogger.logEvent(pageName, "displayDialog");
    }


    @Override
    protected CharSequence getTitle() {
        return ResourceUtils.getString(R.string.login_for_point);
    }

    @Override
    protected CharSequence getMessage() {
        return ResourceUtils.getString(R.string.cannot_accumulate_point);
    }

    @Override
    protected CharSequence getNegativeText() {
        return ResourceUtils.getString(R.string.cancel_login);
    }

    @Override
    protected CharSequence getPositiveText() {
        return ResourceUtils.getString(R.string.confirm_login);
    }

    @Override
    protected void onPositiveClicked() {
        super.onPositiveClicked();
        frogLogger.logClick(pageName, "loginButton");
    }

    @Override
    protected void onNegativeClicked() {
        super.onNegativeClicked();
        frogLogger.logClick(pageName, "cancelButton");
    }
}
