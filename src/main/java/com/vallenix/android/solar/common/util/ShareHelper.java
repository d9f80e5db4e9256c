/*
 * Base for share helpers. It holds the current ShareInfo, which clearShareInfo resets to null, and
 * a transparent loading dialog that shows the common loading text.
 */
package com.vallenix.android.solar.common.util;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.data.ShareInfo;
import com.vallenix.android.solarcommon.util.ResourceUtils;

public abstract class ShareHelper {

    private ShareInfo shareInfo;

    public void clearShareInfo() {
        shareInfo = null;
    }

    public static class LoadingDialog extends com.vallenix.android.solar.common.ui.dialog.LoadingDialog {

        @Override
        protected String getLoadingText() {
            return ResourceUtils.getString(R.string.solar_common_is_loading);
        }

        @Override
        protected boolean isTransparentWindow() {
            return true;
        }

        @Override
        protected int getThemeResId() {
            // A positive value from the config provider's getVersion() is used directly as the
            // dialog's theme resource. Zero or a negative value falls back to the parent dialog's
            // theme.
            int themeId = GlobalConfig.INSTANCE.getConfigProvider().getVersion();
            if (themeId > 0) {
                return themeId;
            } else {
                return super.getThemeResId();
            }
        }
    }

}
