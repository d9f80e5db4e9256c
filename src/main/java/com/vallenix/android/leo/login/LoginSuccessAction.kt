package com.vallenix.android.leo.login

import android.content.Context

interface LoginSuccessAction {
    /**
     * Receives the login activity, which may be null, after it has been told to finish.
     */
    fun doOnSuccess(context: Context?)
}
