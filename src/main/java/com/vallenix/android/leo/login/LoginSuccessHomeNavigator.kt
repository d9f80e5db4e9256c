/*
 * After login, opens the home route on the Exercise tab with FLAG_ACTIVITY_CLEAR_TOP, clearing
 * activities above an existing home activity; the routing is identical to LoginCancelNavigator's.
 */
package com.vallenix.android.leo.login

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.constant.HomeTabPage

class LoginSuccessHomeNavigator : LoginSuccessAction {
    override fun doOnSuccess(context: Context?) {
        ARouter.getInstance().build("/eagle/home")
            .withString("pageName", HomeTabPage.Exercise.pageName)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context)
    }
}
