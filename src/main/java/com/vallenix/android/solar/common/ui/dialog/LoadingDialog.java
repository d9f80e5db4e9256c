/*
 * Shows a progress dialog whose layout holds a spinner and a message set from getLoadingText.
 * Back-key presses go through onKeyBack, and outside touches never cancel it. Whether it is
 * cancelable comes from isCancelable, and isTransparentWindow decides whether StatusBarUtils
 * styles the window and content.
 */
package com.vallenix.android.solar.common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment;

public class LoadingDialog extends ProgressDialogFragment {
    protected TextView messageView;
    protected View progressView;

    protected int pendingCount = 0;
    protected int retryCount = 0;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), getThemeResId());
        // 处理返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey fires for both the down and the up event of the back key, so onKeyBack
                // sees each one. A true result consumes the event; false lets the dialog handle
                // back normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (LoadingDialog.this.onKeyBack(event)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        progressView = LayoutInflater.from(getFbActivity()).inflate(R.layout.solar_common_view_solar_progress_dialog, null);
        dialog.setContentView(progressView);
        dialog.setCancelable(isCancelable());
        // Outside touches never cancel, even when isCancelable allows back-key cancel.
        dialog.setCanceledOnTouchOutside(false);
        messageView = progressView.findViewById(R.id.tv_dialog_msg);
        messageView.setText(getLoadingText());
        // On by default; StatusBarUtils configures both the window and the inflated progress view.
        if (isTransparentWindow()) {
            StatusBarUtils.setupWindow(dialog.getWindow());
            StatusBarUtils.setupDialogContent(dialog, progressView);
        }
        return dialog;
    }

    /**
     * 阻塞返回键，返回 true；继续执行返回键操作，返回 false
     * 默认不阻塞，返回 false
     *
     * @param event event
     * @return block key back or not
     */
    protected boolean onKeyBack(KeyEvent event) {
        return false;
    }

    @Override
    protected int getThemeResId() {
        return R.style.Theme_Dialog;
    }

    protected boolean isTransparentWindow() {
        return true;
    }
}
