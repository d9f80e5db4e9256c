/*
 * Navigates to the home route on the Exercise tab with FLAG_ACTIVITY_CLEAR_TOP, which clears
 * activities above an existing home instance; BaseLoginController calls it when the login page is
 * closed.
 */
package com.vallenix.android.leo.login

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.constant.HomeTabPage

class LoginCancelNavigator : LoginNavigator {
    override fun navigateHome(context: Context?) {
        ARouter.getInstance().build("/eagle/home")
            .withString("pageName", HomeTabPage.Exercise.pageName)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
    }
}
