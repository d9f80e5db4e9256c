/*
 * Moves the app elsewhere after a login flow ends; the context may be null.
 */
package com.vallenix.android.leo.login

import android.content.Context

interface LoginNavigator {
    fun navigateHome(context: Context?)
}
