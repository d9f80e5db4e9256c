/*
 * Groups empty login view and model interfaces extending BaseView and BaseModel.
 */
package com.vallenix.android.leo.presenter

import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.BaseView

class LoginContract {
    interface LoginView : BaseView {
    }


    interface LoginModel : BaseModel {
    }
}
