/*
 * Presents a cancelable dialog with capture, gallery and cancel choices, and reports the choice to
 * a SetAvatarListener supplied through setListener before the dialog closes. createDialog builds
 * the window and makes taps on the outer container close it. onDialogCreated then wires the back
 * key and the three options and starts the enter animations. Outside taps, the back key and cancel
 * play the out animation on containerBg and dismiss when it ends, while capture and gallery
 * dismiss at once.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.odaclass.mathcheck.R;

public class SetAvatarDialog extends BaseDialogFragment {
    @ViewId(resId = R.id.container_bg)
    private View containerBg;
    @ViewId(resId = R.id.container_dialog)
    private RelativeLayout containerDialog;
    @ViewId(resId = R.id.text_capture)
    private TextView captureText;
    @ViewId(resId = R.id.text_gallery)
    private TextView galleryText;
    @ViewId(resId = R.id.text_cancel)
    private TextView cancelText;
    /**
     * Optional callback; each option checks it for null, so a dialog without one still closes
     * normally.
     */
    private SetAvatarListener listener;

    /**
     * Set this before the user picks an option; a choice made while it is null is not reported.
     */
    public void setListener(SetAvatarListener listener) {
        this.listener = listener;
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Theme_Dialog_HalfBlackBackground);
        View container = LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_set_avatar, null);
        dialog.setContentView(container);
        dialog.setCancelable(true);
        // Taps anywhere on the root view close the dialog with the out animation.
        container.setOnClickListener(this::onContainerClick);
        // Setting even a null listener marks container_bg clickable, so taps inside the panel are
        // consumed there and never reach the root listener above.
        dialog.findViewById(R.id.container_bg).setOnClickListener(null);
        return dialog;
    }

    private void onContainerClick(View v) {
        dismissWithAnimation();
    }

    /**
     * dismiss() runs only from onAnimationEnd, so the fragment stays up until the out animation on
     * containerBg finishes.
     */
    private void dismissWithAnimation() {
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_out_anim);
        containerBg.startAnimation(out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on the up event gives one animated dismissal per press, and
                // returning true keeps the dialog's own back handling from closing it without the
                // animation.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissWithAnimation();
                    return true;
                }
                return false;
            }
        });

        captureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture and gallery report first, then dismiss at once without the out
                // animation.
                if (listener != null) {
                    listener.onCapture();
                }
                dismiss();
            }
        });

        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGallery();
                }
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports before animating, so the listener hears of it even though the
                // dialog closes only when the animation ends.
                if (listener != null) {
                    listener.onCancel();
                }
                Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_out_anim);
                containerBg.startAnimation(out);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        Animation animBg = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_enter_anim);
        containerBg.startAnimation(animBg);

        // The panel fades in from transparent over 300 ms, and fill-after keeps it fully opaque
        // once the fade ends.
        AlphaAnimation alphaOn = new AlphaAnimation(0.0f, 1.0f);
        alphaOn.setDuration(300);
        alphaOn.setFillAfter(true);
        containerDialog.startAnimation(alphaOn);
    }

    public interface SetAvatarListener {
        void onCapture();

        void onGallery();

        void onCancel();
    }
}
