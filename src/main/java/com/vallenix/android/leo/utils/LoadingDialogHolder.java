/*
 * Holds a ready-made loading dialog that applies the window flag, keeps the parent theme and shows
 * the localized loading string as its text.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public abstract class LoadingDialogHolder {
    public static class LoadingDialog extends LoadingDialogFragment {

        @Override
        protected boolean shouldApplyWindowFlag() {
            return true;
        }

        @Override
        protected int getThemeResId() {
            return super.getThemeResId();
        }

        @Override
        protected String getLoadingText() {
            return ResourceUtils.getString(R.string.loading);
        }

    }
}
