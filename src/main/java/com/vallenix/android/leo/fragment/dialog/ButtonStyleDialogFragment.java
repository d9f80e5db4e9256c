/*
 * Restyles the common alert dialog after it is created. ButterKnife binds the fragment's annotated
 * fields to the dialog. A button left without a partner gets side margins and a single-button
 * background. Both buttons lose their padding, and the title's padding changes when there is no
 * description.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.vallenix.android.solar.common.ui.dialog.CommonAlertDialog;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class ButtonStyleDialogFragment extends CommonAlertDialog {

    @Override
    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        // The base binding runs first; ButterKnife then binds the fragment's fields to the
        // dialog's views.
        super.bindDialog(fragment, dialog);
        ButterKnife.bind(fragment, dialog);
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        // With no negative text, the positive button stands alone and gets 10dp side margins plus
        // the right-hand selector. The next check mirrors this case. If both texts are null, both
        // buttons are restyled.
        if (getNegativeText() == null) {
            applyButtonStyle(positiveButton, R.drawable.selector_dialog_common_btn_right);
        }

        if (getPositiveText() == null) {
            applyButtonStyle(negativeButton, R.drawable.selector_dialog_common_btn_left);
        }

        setupTexts();
        adjustMessagePadding();
    }

    /**
     * The view's layout params must be LinearLayout params, otherwise the cast throws.
     */
    private void applyButtonStyle(View view, int bgResId) {
        int h = ToastUtils.dpToPx(10);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        params.setMarginStart(h);
        params.setMarginEnd(h);

        view.setLayoutParams(params);
        getThemePlugin().applyDrawableBackground(view, bgResId);
    }

    private void setupTexts() {
        if (negativeButton != null) {
            negativeButton.setPadding(0, 0, 0, 0);
        }

        if (positiveButton != null) {
            positiveButton.setPadding(0, 0, 0, 0);
        }
    }

    private void adjustMessagePadding() {
        // True when the description view is missing or shows empty text.
        boolean noDescription = !(descriptionView != null && !descriptionView.getText().toString().isEmpty());
        boolean hasTitle = titleView != null && !titleView.getText().toString().isEmpty();

        // When there is a title but no description, the title's top padding is removed and 10dp is
        // added below it. The side paddings are kept.
        if (noDescription && hasTitle) {
            titleView.setPadding(titleView.getPaddingLeft(), 0, titleView.getPaddingRight(), ToastUtils.dpToPx(10));
        }
    }
}
