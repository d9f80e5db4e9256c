/*
 * Runs after a login succeeds, or at once when LoginManager finds the user already has an avatar
 * id.
 */
package com.vallenix.android.leo.login

import android.content.Context

interface LoginSuccessAction {
    fun doOnSuccess(context: Context?)
}
