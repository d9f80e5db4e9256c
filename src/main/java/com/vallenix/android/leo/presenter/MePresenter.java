/*
 * Handles actions on the user's own page: login, camera, history and avatar display, plus a
 * one-time toast after sharing. A login click logs whether the user is signed in and then opens
 * the login flow. A camera click shows a guide the first time and the camera screen after that.
 * Avatar and share results read user data through the model and UserHelper.
 */
package com.vallenix.android.leo.presenter;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.login.UserInfoLoginAction;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.utils.Navigator;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class MePresenter extends BasePresenterImpl<UserInfoContract.View, UserInfoContract.Model> implements
        UserInfoContract.Presenter {

    private boolean loginChecked = true;

    private boolean sharing = false;
    /**
     * -1 means no share result is pending; zero or more is used once by showShareResult.
     */
    private int sharePoints = -1;
    private final IFrogLogger frogLogger = FrogProxy.createFrogProxy();

    public void onLoginClick() {
        boolean isLogin = UserHelper.getInstance().hasAvatarId();
        if (isLogin) {
            // The login extra is 1 when an avatar id exists and 0 otherwise.
            frogLogger.extra("login",1);
        } else {
            frogLogger.extra("login",0);
        }

        LoginManager.INSTANCE.newBuilder(mView.getContext())
                .setLoginListener(new UserInfoLoginAction())
                .show();

        frogLogger.logClick(getPageName(), "meButton");
    }

    public void onCameraClick() {
        // The guide appears only once, because the flag is turned off right after, so later clicks
        // go straight to the camera.
        if (PrefStore.getInstance().isHomeQueryTipShow()) {
            Navigator.INSTANCE.openCameraGuide(mView.getContext());
            PrefStore.getInstance().setHomeQueryTipShow(false);
        } else {
            ARouter.getInstance().build("/eagle/camera")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(mView.getContext());
            CameraManager.getInstance().keepCameraOpenOnBackgroundForOnce();
        }
    }

    public void onHistoryClick() {
        ARouter.getInstance().build("/eagle/history")
                .withString("from", getPageName())
                .withInt("index", 0)
                .navigation(mView.getContext());
    }

    public void loadAvatar() {
        UserVO userVO = mModel.getUser();

        if (userVO != null && StringUtils.isNotEmpty(userVO.getAvatarId())) {
            mView.showAvatar(ServerConfig.getDefaultThumbnailUrl(userVO.getAvatarId()));
        } else {
            // An empty string is passed instead of a URL when there is no user or no avatar id.
            mView.showAvatar("");
        }
    }

    public void showShareResult() {
        if (sharePoints != -1) {
            // For example, with 30 stored points and sharePoints 5, the formatted toast shows 5
            // and the points become 35, while zero shows the plain message. Either way the value
            // goes back to -1, so the toast is not repeated.
            if (sharePoints > 0) {
                ToastUtils.showToast(R.string.share_success_format, sharePoints);
                int points = UserHelper.getInstance().getUser().getPoints();
                UserHelper.getInstance().setPoints(points + sharePoints);
            } else {
                ToastUtils.showToast(R.string.share_success);
            }
            sharePoints = -1;
        }
    }

    public String getPageName() {
        return "homepage";
    }
}
