/*
 * Builds a two-button logout confirmation with no title, taking its message and button labels from
 * string resources, and logs an event URL for each button after the base class has handled the
 * click.
 */
package com.vallenix.android.leo.activity

import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class LogoutConfirmDialog : ButtonStyleDialogFragment() {
    override fun getTitle(): CharSequence? {
        return null
    }

    override fun getMessage(): CharSequence? {
        return ResourceUtils.getString(R.string.logout_clear_history_msg)
    }

    override fun getPositiveText(): CharSequence {
        return ResourceUtils.getString(R.string.quit_login)
    }

    override fun getNegativeText(): CharSequence {
        return ResourceUtils.getString(R.string.cancel)
    }

    override fun onPositiveClicked() {
        // The base class handles the positive click first, and only then is the event URL logged;
        // the negative button below follows the same order.
        super.onPositiveClicked()
        FrogLogBuilder.newInstance()
            .logUrl("/click/Me/Profile/LogOut/LogOutClick")
    }

    override fun onNegativeClicked() {
        super.onNegativeClicked()
        FrogLogBuilder.newInstance()
            .logUrl("/click/Me/Profile/LogOut/CancelClick")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
