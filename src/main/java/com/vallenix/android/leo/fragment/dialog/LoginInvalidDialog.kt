/*
 * A non-cancelable, single-button dialog that tells the user their login is no longer valid.
 * Confirming opens the login flow, which routes success to LoginSuccessHomeNavigator and closing
 * to LoginCancelNavigator.
 */
package com.vallenix.android.leo.fragment.dialog

import android.os.Bundle
import com.vallenix.android.leo.login.LoginCancelNavigator
import com.vallenix.android.leo.login.LoginManager
import com.vallenix.android.leo.login.LoginSuccessHomeNavigator
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class LoginInvalidDialog : ButtonStyleDialogFragment() {
    private var phoneNum: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when the fragment has no arguments or no "phoneNum" entry.
        phoneNum = arguments?.getString("phoneNum")
    }

    override fun getMessage(): CharSequence {
        return ResourceUtils.getString(R.string.login_invalid_and_login_again)
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()

        // When the fragment is already detached, activity is null and no login screen opens.
        activity?.let { activity ->
            LoginManager
                .newBuilder(activity)
                .setLoginListener(LoginSuccessHomeNavigator())
                .setCloseListener(LoginCancelNavigator())
                .show()
        }
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getNegativeText(): CharSequence? {
        return null
    }

    override fun getTitle(): CharSequence? {
        return null
    }
}
