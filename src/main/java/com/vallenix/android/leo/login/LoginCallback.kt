/*
 * Events a login page reports back: success, the phone-number result, and back presses.
 */
package com.vallenix.android.leo.login

interface LoginCallback {
    fun onSuccessAction()

    fun onPhoneResult(success: Boolean, phone: String)

    fun onBackPressed(): Boolean
}
