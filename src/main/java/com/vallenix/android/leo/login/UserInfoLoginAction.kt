/*
 * After login, navigates to the user info route through ARouter with the given context.
 */
package com.vallenix.android.leo.login

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

class UserInfoLoginAction : LoginSuccessAction {
    override fun doOnSuccess(context: Context?) {
        ARouter.getInstance().build("/eagle/userinfo").navigation(context)
    }
}
