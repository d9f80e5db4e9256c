/*
 * Shows the user's avatar, nickname and age in rows with red-dot markers and routes each tap.
 * Avatar and nickname taps mark their dot as clicked, refresh it in DotGraph and call the
 * presenter, while an age tap only calls the presenter. showEditor opens a SetAvatarDialog
 * offering camera or gallery. The camera path asks for the CAMERA permission through a
 * PermissionRequester, which gets its result from onRequestPermissionsResult. Logout goes through
 * a confirmation dialog whose button broadcast flushes logs and opens the login flow, and EventBus
 * events refresh the profile or the dots on the main thread.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.dot.DotGraph;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.UserInfoUpdateEvent;
import com.vallenix.android.leo.fragment.dialog.SetAvatarDialog;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.login.LoginCancelNavigator;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.login.LoginSuccessHomeNavigator;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.MVPBaseActivity;
import com.vallenix.android.leo.presenter.ProfileEditContract;
import com.vallenix.android.leo.presenter.ProfilePresenter;
import com.vallenix.android.leo.ui.LeoSectionItemCell;
import com.vallenix.android.leo.ui.dot.UserInfoAvatarDotEvent;
import com.vallenix.android.leo.ui.dot.UserInfoNameDotEvent;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.PermissionRequester;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/eagle/userinfo")
public class UserInfoActivity extends MVPBaseActivity<ProfileEditContract.View, ProfileEditContract.Model, ProfilePresenter> implements ProfileEditContract.View {
    @BindView(R.id.title_bar)
    LeoTitleBar titleBar;
    @BindView(R.id.cell_avatar)
    LeoSectionItemCell avatarCell;
    @BindView(R.id.cell_nick)
    LeoSectionItemCell nickCell;
    @BindView(R.id.cell_age)
    LeoSectionItemCell ageCell;

    /**
     * Created anew on each camera choice and stays null until the first one;
     * onRequestPermissionsResult forwards results to it.
     */
    private PermissionRequester permissionRequester;

    /**
     * Attached to the avatar dialog each time showEditor runs.
     */
    private SetAvatarDialog.SetAvatarListener chooseAvatarListener = new SetAvatarDialog.SetAvatarListener() {
        @Override
        public void onCapture() {
            permissionRequester = new PermissionRequester.Builder(
                    ).activity(UserInfoActivity.this
                    ).permission("android.permission.CAMERA"
                    ).build();
            // The first callback opens the clip screen in take-photo mode; the second shows
            // HomeActivity's camera permission dialog.
            permissionRequester.request(() -> {
                takePhotoAction();
                return Unit.INSTANCE;
            }, () -> {
                openHomeAction();
                return Unit.INSTANCE;
            });
        }

        private Unit takePhotoAction() {
            takePhoto();
            return Unit.INSTANCE;
        }

        private Unit openHomeAction() {
            UserInfoActivity.this.openHome();
            return Unit.INSTANCE;
        }

        @Override
        public void onGallery() {
            // The gallery path makes no permission request here and opens the clip screen with
            // "choose.picture".
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/clip").withString("action", "choose.picture").navigation(getContext());
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public ProfileEditContract.Model getModel() {
        return createModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPage draws both dots from DotGraph state before the refreshes below run; later
        // changes reach the cells through onRefreshAvatarDot and onRefreshNicknameDot.
        initPage();

        PrefStore.getInstance().setMyTabAvatarDotClicked(true);

        // Both dot nodes are refreshed after the flag is written.
        DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_avatar_dot")
                .refresh();
        DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_name_dot")
                .refresh();

        FrogLogBuilder.newInstance().logUrl("/event/ProfileDisplay");
    }

    public ProfileEditContract.Model createModel() {
        return null;
    }

    private void initPage() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        refreshProfile();

        boolean isAvatarShow = DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_avatar_dot")
                .isReady();
        avatarCell.renderAvatarDot(isAvatarShow);

        boolean isShow = DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_name_dot")
                .isReady();
        nickCell.renderNewDot(isShow);
    }

    /**
     * Runs on page setup and on every UserInfoUpdateEvent, so labels, nickname hint and age always
     * reflect UserHelper's current user.
     */
    private void refreshProfile() {
        UserHelper.getInstance().loadAvatar(this, avatarCell.getAvatar(), R.mipmap.icon_user_info_avatar_default);
        // Teachers get "my" labels, and every other role gets the "baby" labels.
        if (UserHelper.getInstance().getRole() == UserVO.ROLE_TEACHER) {
            avatarCell.setLableText(ResourceUtils.getString(R.string.my_avatar));
            nickCell.setLableText(ResourceUtils.getString(R.string.my_nick_name));
        } else {
            avatarCell.setLableText(ResourceUtils.getString(R.string.avatar_of_baby));
            nickCell.setLableText(ResourceUtils.getString(R.string.nick_name_of_baby));
        }

        String nickName = UserHelper.getInstance().getNickNameOrDefault(null);
        // A nickname equal to the localized "not filled" text counts as unset and gets the same
        // hint and color as an empty one.
        if (StringUtils.isEmpty(nickName)
                || nickName.equals(ResourceUtils.getString(R.string.not_fill_nick))) {
            nickCell.setHint(ResourceUtils.getString(R.string.not_fill));
            nickCell.setHintColor(getResources().getColor(R.color.text_verfication_enable));
        } else {
            nickCell.setHint(nickName);
            nickCell.setHintColor(getResources().getColor(R.color.text_input_phone_number));
        }

        ageCell.setHint(String.valueOf(UserHelper.getInstance().getUser().getAge()));
    }

    @Override
    protected String getFrogPage() {
        return "accountPage";
    }

    @OnClick({R.id.cell_avatar})
    public void onAvatarClick() {
        PrefStore.getInstance().setUserInfoPageAvatarClicked(true);
        DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_avatar_dot")
                .refresh();

        // The avatar tap only asks the presenter to load the profile; the avatar dialog appears
        // when showEditor is called.
        mPresenter.loadProfile();

        FrogLogBuilder.newInstance().logUrl(
                "/click/Profile/ChangePhotoClick"
        );
    }

    @OnClick({R.id.cell_nick})
    public void onNickClick() {
        PrefStore.getInstance().setUserInfoPageNameClicked(true);
        DotGraph.INSTANCE
                .findByKey("leo-userinfo_page_name_dot")
                .refresh();

        mPresenter.openNickname();

        FrogLogBuilder.newInstance().logUrl(
                "/click/Profile/EditNameClick"
        );
    }

    @OnClick({R.id.cell_age})
    public void onAgeClick() {
        mPresenter.openAge();

        FrogLogBuilder.newInstance().logUrl(
                "/click/Profile/EditAgeClick"
        );
    }

    @OnClick(R.id.logout_button)
    public void onLogoutButtonClick() {
        // The logout itself happens only when the dialog's button broadcast reaches onBroadcast.
        mContextDelegate.showDialog(LogoutConfirmDialog.class);

        FrogLogBuilder.newInstance().logUrl(
                "/click/Me/Profile/LogOutClick"
        );
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // DIALOG_CANCELED is registered too, but onBroadcast passes it straight to the superclass.
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only button clicks are handled here; any other action goes to super.
        if (intent != null && "DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickedIntent clickedIntent = new DialogButtonClickedIntent(intent);
            if (clickedIntent.isDialogFor(this, LogoutConfirmDialog.class)) {
                // Logs are flushed before the login screen is built.
                LeoRuntime.getInstance().flushLog();

                LoginManager
                        .INSTANCE
                        .newBuilder(Objects.requireNonNull(getActivity()))
                        .setLoginListener(new LoginSuccessHomeNavigator())
                        .setCloseListener(new LoginCancelNavigator())
                        .show();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void showEditor() {
        mContextDelegate.showDialog(SetAvatarDialog.class)
                .setListener(chooseAvatarListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoUpdateEvent event) {
        refreshProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatarDot(UserInfoAvatarDotEvent event) {
        avatarCell.renderAvatarDot(event.getEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNicknameDot(UserInfoNameDotEvent event) {
        nickCell.renderNewDot(event.getEnabled());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results arrive only after a camera request, so before the first one there is nothing to
        // forward.
        if (permissionRequester != null) {
            permissionRequester.handleResult(requestCode, grantResults);
        }
    }

    private void takePhoto() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/clip").withString("action", "take.piture").navigation(getContext());
    }

    private void openHome() {
        if (mContextDelegate != null) {
            mContextDelegate.showDialog(HomeActivity.CameraPermissionDialog.class);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed, which may already have started finishing the activity.
        this.logger.logClick(getFrogPage(), "closeButton");
    }
}
