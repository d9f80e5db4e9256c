/*
 * Lifecycle of a login screen as LoginManager and BaseLoginController drive it: show, reset,
 * attach and detach.
 */
package com.vallenix.android.leo.login

import android.content.Context

interface LoginView {
    fun show(context: Context)
    fun reset()
    fun onAttach()
    fun onDetach()
}
