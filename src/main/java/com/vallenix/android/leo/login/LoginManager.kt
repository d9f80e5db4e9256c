/*
 * Builds and shows a login view, keeping at most one current view across calls. LoginBuilder
 * gathers the success and close actions and string extras. show skips the login page when the user
 * already has an avatar id and runs the success action straight away. Otherwise it resets the
 * previous view before creating and showing a new one from loginPage.
 */
package com.vallenix.android.leo.login

import android.content.Context
import android.os.Bundle
import com.vallenix.android.leo.user.UserHelper as UserManager

object LoginManager {
    private var currentView: LoginView? = null

    fun newBuilder(context: Context) = LoginBuilder(context)

    class LoginBuilder(private val context: Context) {
        private var loginListener: LoginSuccessAction? = null
        private var closeListener: LoginNavigator? = null
        private var activityListener: LoginActivityListener? = DefaultActivityLifecycleCallback()
        // The Bundle is created only once putArg or show first needs it.
        private val args by lazy { Bundle() }
        // LoginBuilder has no setter for this, so every view it builds comes from DEFAULT.
        private var loginPage = LoginPage.DEFAULT

        fun setLoginListener(listener: LoginSuccessAction?) = apply {
            loginListener = listener
        }

        fun setCloseListener(listener: LoginNavigator?) = apply {
            closeListener = listener
        }

        fun putArg(key: String, value: String?) = apply {
            args.putString(key, value)
        }

        fun show() {
            if (UserManager.getInstance().hasAvatarId()) {
                loginListener?.doOnSuccess(context)
                return
            }
            // Resetting the old view first cancels its request and restores its cookies before the
            // new view takes over.
            currentView?.reset()
            currentView = loginPage.createView(loginListener, closeListener, activityListener, args)
            currentView?.show(context)
        }
    }
}
