package com.vallenix.android.leo.login

import android.content.Context

/**
 * A step run after a successful login. The context may be null, so implementations must cope with
 * that.
 */
interface LoginSuccessAction {
    fun doOnSuccess(context: Context?)
}
