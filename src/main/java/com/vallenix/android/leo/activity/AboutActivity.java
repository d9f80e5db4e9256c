/*
 * Runs the app's About screen: a title bar, the running version name, and three rows that each
 * share a localized title with a server URL through ShareUtils and then log a fixed click path.
 * AboutActivity_ViewBinding fills the @BindView fields and attaches the row click handlers before
 * setupViews runs from onCreate. A long press on the title opens UserIdDialog, which shows the
 * user id and the stored user as JSON, but only when AppInfo reports online. Each time the page is
 * created, the current version is written to PrefStore as the last one whose About page was
 * opened.
 */
package com.vallenix.android.leo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.util.ShareUtils;
import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

@Route(path = "/eagle/about")
public class AboutActivity extends LeoBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @BindView(R.id.title_bar)
    LeoTitleBar titleBar;

    @BindView(R.id.text_version)
    TextView versionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        versionText.setText(SolarApp.getInstance().getVersionName());
        // The method reference routes every long press on the title text to onTitleLongClick.
        titleBar.titleView().setOnLongClickListener(this::onTitleLongClick);
        // Written on every creation, so the stored value follows the latest app version the user
        // opened this page with.
        PrefStore.getInstance().setMyTabAboutClickedVersion(VersionUtils.getCurrentVersion());
    }

    /**
     * Returns true even when offline and no dialog appears, so the long press is always consumed
     * and no further long-click handling runs.
     */
    private boolean onTitleLongClick(View view) {
        if (AppInfo.getInstance().isOnline()) {
            mContextDelegate.showDialog(UserIdDialog.class);
        }
        return true;
    }

    /**
     * Page name for analytics; onBackPressed reuses it when logging the close button.
     */
    @Override
    protected String getFrogPage() {
        return "aboutPage";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All three row handlers follow one pattern: share the localized title with its URL from
     * ServerConfig, then log a fixed click path.
     */
    @OnClick(R.id.cell_agreement)
    public void onAgreementClick() {
        ShareUtils.share(getActivity(), ResourceUtils.getString(R.string.user_register_protocol), ServerConfig.getAgreementUrl());
        FrogLogBuilder.newInstance()
                .logUrl("/click/Me/Profile/AboutUs/TermsConditionsClick");
    }

    @OnClick(R.id.cell_privacy)
    public void onPrivacyClick() {
        ShareUtils.share(getActivity(), ResourceUtils.getString(R.string.about_us_privacy), ServerConfig.getPrivacyUrl());
        FrogLogBuilder.newInstance()
                .logUrl("/click/Me/Profile/AboutUs/PrivacyPolicyClick");
    }

    @OnClick(R.id.disclaimer)
    public void onDisclaimerClick(){
        ShareUtils.share(getActivity(), ResourceUtils.getString(R.string.disclaimer), ServerConfig.getDisclaimerUrl());
        FrogLogBuilder.newInstance()
                .logUrl("/click/Me/Profile/AboutUs/DisclaimerClick");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed, so the close click is recorded even once the activity
        // has begun finishing.
        logger.logClick(getFrogPage(), "closeButton");
    }

    /**
     * Shows a message with one confirm button: getNegativeText returns null, getExtraDescription
     * supplies no sub-message, and the dialog can be dismissed by cancelling.
     */
    public static class UserIdDialog extends ButtonStyleDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getDescription();
        }

        protected CharSequence getSubMessage() {
            return getExtraDescription();
        }

        protected String getDescription() {
            // Fills the format string with the runtime user id and the current user from PrefStore
            // serialised with JsonUtils.toJsonSafely.
            return ResourceUtils.getString(R.string.user_id_dialog_desc_format, LeoRuntime.getInstance().getUserId(), JsonUtils.toJsonSafely(PrefStore.getInstance().getCurrentUser()));
        }

        protected String getExtraDescription() {
            return null;
        }

        @Override
        protected CharSequence getPositiveText() {
            return ResourceUtils.getString(R.string.user_id_dialog_confirm);
        }

        @Override
        protected CharSequence getNegativeText() {
            return null;
        }

        @Override
        protected boolean isDialogCancelable() {
            return true;
        }
    }
}
