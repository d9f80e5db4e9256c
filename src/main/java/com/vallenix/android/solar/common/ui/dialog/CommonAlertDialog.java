/*
 * Builds a confirm dialog from a fixed layout whose title, message and two buttons are shown or
 * hidden by which texts are null. createDialog inflates the layout and sets up the window, then
 * onDialogCreated fills the ViewId fields' views and wires the buttons to onPositiveClicked and
 * onNegativeClicked. Protected hooks such as getDialogWidth, shouldShowCloseButton and
 * isBackgroundClickable change the layout without touching the flow. The text getters are read
 * while the dialog is built, so a subclass changes what appears by overriding them.
 */
package com.vallenix.android.solar.common.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.fragment.dialog.ConfirmDialogFragment;
import com.vallenix.android.solarcommon.util.ToastUtils;

public class CommonAlertDialog extends ConfirmDialogFragment {

    @ViewId(name = "text_title")
    protected TextView titleView;
    @ViewId(name = "text_description")
    protected TextView descriptionView;
    @ViewId(name = "btn_positive")
    protected TextView positiveButton;
    @ViewId(name = "btn_negative")
    protected TextView negativeButton;
    @ViewId(name = "container_info")
    protected ViewGroup infoContainer;
    @ViewId(name = "img_close")
    protected View closeButton;
    /**
     * Set from createFrogLogger in onCreate; a subclass can override createFrogLogger to supply a
     * different logger.
     */
    protected IFrogLogger frogLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.frogLogger = createFrogLogger();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getThemeResId());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.solar_common_view_common_alert_dialog, null);
        // When enabled, a tap anywhere on the inflated root counts as a negative click, not a
        // plain dismiss.
        if (isBackgroundClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClicked();
                }
            });
        }
        dialog.setContentView(view);
        // Enabled by default; StatusBarUtils styles the dialog's window.
        if (shouldApplyWindowStyle()) {
            StatusBarUtils.setupWindow(dialog.getWindow());
        }
        return dialog;
    }

    protected int getThemeResId() {
        return R.style.Theme_Dialog_HalfBlackBackground;
    }

    public IFrogLogger createFrogLogger() {
        return GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Values of zero or less, including the default -1, leave the layout's width alone; a
        // positive value is written straight into the container's layout params.
        if (getDialogWidth() > 0) {
            infoContainer.getLayoutParams().width = getDialogWidth();
        }
        setupTexts();
        CharSequence positiveText = getPositiveText();
        CharSequence negativeText = getNegativeText();
        // With only one text present, the remaining button takes the single-button selector
        // background. If both texts are null, both buttons are hidden.
        if (positiveText == null) {
            positiveButton.setVisibility(View.GONE);
            getThemePlugin().applyDrawableBackground(negativeButton, R.drawable.solar_uni_common_selector_dialog_common_btn);
        }
        if (negativeText == null) {
            negativeButton.setVisibility(View.GONE);
            getThemePlugin().applyDrawableBackground(positiveButton, R.drawable.solar_uni_common_selector_dialog_common_btn);
        }
        // The layout may have no close view, so the null check guards against a missing img_close;
        // the close button dismisses without calling either click handler.
        if (closeButton != null) {
            if (shouldShowCloseButton()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
        // The getters are called a second time here, so they must return the same values they
        // returned to the null checks above.
        positiveButton.setText(getPositiveText());
        negativeButton.setText(getNegativeText());
        // Fake bold is set on the paint, so the text looks heavier without a typeface change.
        if (isPositiveBold()) {
            positiveButton.getPaint().setFakeBoldText(true);
        }
        if (isNegativeBold()) {
            negativeButton.getPaint().setFakeBoldText(true);
        }
        // Both listeners are attached even when a button is hidden; a hidden button simply cannot
        // be tapped.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClicked();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClicked();
            }
        });
    }

    protected boolean isBackgroundClickable() {
        return false;
    }

    protected int getDialogWidth() {
        return -1;
    }

    protected boolean shouldApplyWindowStyle() {
        return true;
    }

    protected boolean shouldShowCloseButton() {
        return false;
    }

    protected boolean isPositiveBold() {
        return false;
    }

    protected boolean isNegativeBold() {
        return false;
    }

    private void setupTexts() {
        CharSequence titleText = getTitle();
        CharSequence messageText = getMessage();
        // Title with no message: the title gets a 20dp bottom margin so the buttons don't touch
        // it. The cast assumes the title's parent is a LinearLayout.
        if (titleText != null) {
            titleView.setText(titleText);
            if (messageText == null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.bottomMargin = ToastUtils.dpToPx(20);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (messageText != null) {
            descriptionView.setText(messageText);
            // Message with no title: the description gets 16dp side padding and 20dp top and
            // bottom padding to fill the space the title would have used.
            if (titleText == null) {
                int hpd = ToastUtils.dpToPx(16);
                int vpd = ToastUtils.dpToPx(20);
                descriptionView.setPadding(hpd, vpd, hpd, vpd);
            }
            // Multi-line descriptions are left-aligned, single lines centered
            descriptionView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, when getLineCount counts the wrapped lines; before layout
                    // it reports 0.
                    if (descriptionView.getLineCount() > 1) {
                        descriptionView.setGravity(Gravity.LEFT);
                    } else {
                        descriptionView.setGravity(Gravity.CENTER);
                    }
                }
            });
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected CharSequence getTitle() {
        // These overrides only delegate to ConfirmDialogFragment; the dialog calls the text
        // getters while it is built and the click handlers when a button or the background is
        // tapped.
        return super.getTitle();
    }

    @Override
    protected CharSequence getMessage() {
        return super.getMessage();
    }

    @Override
    protected CharSequence getPositiveText() {
        return super.getPositiveText();
    }

    @Override
    protected CharSequence getNegativeText() {
        return super.getNegativeText();
    }

    @Override
    protected void onPositiveClicked() {
        super.onPositiveClicked();
    }

    @Override
    protected void onNegativeClicked() {
        super.onNegativeClicked();
    }
}
