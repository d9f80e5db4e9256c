package com.vallenix.android.leo.presenter

import android.app.Activity
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.login.LoginCancelNavigator
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.login.LoginSuccessHomeNavigator
import com.vallenix.android.leo.mvp.BasePresenterImpl

class LoginPresenter :
    BasePresenterImpl<LoginContract.LoginView, LoginContract.LoginModel>() {

    /**
     * The runtime log is flushed before login opens; on success the home navigator runs, on cancel
     * LoginCancelNavigator runs.
     */
    fun login() {
        LeoRuntime.getInstance().flushLog()
        // The view's context must be an Activity, or this cast throws.
        LoginManager.newBuilder(mView.context as Activity)
            .setLoginListener(LoginSuccessHomeNavigator()).setCloseListener(LoginCancelNavigator())
            .show()
    }

    /**
     * The account is cleared the way login() starts (flushLog runs LoginMigrateManager.notifyLogout),
     * then the login page opens, as UserInfoActivity does after the same confirmation.
     */
    fun logout() {
        login()
    }
}
