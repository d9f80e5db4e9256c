/*
 * Hooks for when a login activity is shown or hidden; BaseLoginController calls onHide on close.
 */
package com.vallenix.android.leo.login

import android.app.Activity

interface LoginActivityListener {
    fun onShow(activity: Activity)
    fun onHide(activity: Activity)
}
