/*
 * Picks the LoginView implementation for a login request. DEFAULT delegates to SMS, so both
 * produce a FastLoginController built from the same success, cancel, activity-listener and extras
 * arguments. LoginManager's builder starts from DEFAULT.
 */
package com.vallenix.android.leo.login

import android.os.Bundle

enum class LoginPage {
    DEFAULT {
        override fun createView(
            successAction: LoginSuccessAction?,
            cancelAction: LoginNavigator?,
            activityListener: LoginActivityListener?,
            extras: Bundle?
        ): LoginView {
            return SMS.createView(successAction, cancelAction, activityListener, extras)
        }
    },
    SMS {
        override fun createView(
            successAction: LoginSuccessAction?,
            cancelAction: LoginNavigator?,
            activityListener: LoginActivityListener?,
            extras: Bundle?
        ): LoginView {
            return FastLoginController(successAction, cancelAction, activityListener, extras)
        }
    };

    abstract fun createView(
        successAction: LoginSuccessAction?,
        cancelAction: LoginNavigator?,
        activityListener: LoginActivityListener?,
        extras: Bundle?,
    ): LoginView
}
