/*
 * Shows a progress dialog with an optional message and an animated loading image; taps outside it
 * never cancel it. createDialog builds the window from the layout and stores the views.
 * onDialogCreated, which needs those views, then starts the animation. Subclasses can change the
 * back-key handling, the status-bar treatment and the theme through the protected hooks.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

public class LoadingDialogFragment extends ProgressDialogFragment {

    protected TextView messageText;
    protected View contentView;
    private ImageView loadingView;
    private Animation loadingAnim;
    protected int progressMode = 0;
    protected int progressFlag = 0;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), getThemeResId());
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key goes to onBackKey, and its result decides whether the event is
                // consumed. The default returns false, which leaves back to normal dialog
                // handling: the dialog is cancelled if it is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return onBackKey(event);
                }
                return false;
            }
        });
        contentView = LayoutInflater.from(getFbActivity()).inflate(R.layout.view_leo_progress_dialog, null);
        dialog.setContentView(contentView);
        // Whether the dialog is cancelable follows the fragment's setting, but outside taps never
        // cancel it.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(false);
        messageText = contentView.findViewById(R.id.dialog_text_message);
        loadingView = contentView.findViewById(R.id.view_loading);
        // With no loading text, the message view is hidden completely, so it leaves no blank
        // space.
        if(StringUtils.isNotEmpty(getLoadingText())){
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getLoadingText());
        }else{
            messageText.setVisibility(View.GONE);
        }
        if (shouldApplyWindowFlag()){
            DeviceUtils.makeWindowStatusBarTransparent(dialog.getWindow());
        }

        return dialog;
    }


    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // The animation is loaded here because it needs loadingView from createDialog. The linear
        // interpolator keeps its rate uniform, with no easing at the start or end.
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(loadingAnim);
    }

    protected boolean onBackKey(KeyEvent event) {
        return false;
    }

    protected boolean shouldApplyWindowFlag(){
        return true;
    }

    @Override
    protected int getThemeResId() {
        return R.style.Theme_Dialog;
    }
}
