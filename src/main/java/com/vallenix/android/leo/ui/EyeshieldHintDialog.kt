/*
 * Shows a non-cancelable hint dialog that has only a positive button. Creating the dialog logs an
 * event, and the dialog dismisses itself when it is recreated from saved state. Pressing the
 * button logs a click and posts VisibilityEvent(false) on the default EventBus.
 */
package com.vallenix.android.leo.ui

import android.os.Bundle
import com.vallenix.android.leo.event.VisibilityEvent
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class EyeshieldHintDialog : ButtonStyleDialogFragment() {

    private val logPage= "exercisePage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frogLogger.logEvent(logPage, "closeEyeshieldBar")
        // A non-null saved state means the dialog is being restored, so it closes at once instead
        // of appearing again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun getMessage(): CharSequence {
        return ViewUtils.getString(R.string.modify_mode_hint)
    }

    override fun getPositiveText(): CharSequence {
        return ViewUtils.getString(R.string.i_know)
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        frogLogger.logClick(logPage,"know")
        EventBus.getDefault().post(VisibilityEvent(false))
    }

    override fun getNegativeText(): CharSequence? {
        return null
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }
}
