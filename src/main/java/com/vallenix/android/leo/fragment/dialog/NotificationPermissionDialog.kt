/*
 * A non-cancelable dialog that asks the user to allow notifications. It logs a display event when
 * the dialog is created and a click event for each button, all under the page name from setupTexts
 * with "position" and "type" extras. The positive button also opens the system notification
 * settings. Subclasses change the logged values by overriding getPosition, setupTexts and
 * adjustMessagePadding.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import com.vallenix.android.leo.data.SwitchConfig
import com.vallenix.android.leo.utils.NotificationHelper
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

open class NotificationPermissionDialog : ButtonStyleDialogFragment() {

    override fun getTitle(): CharSequence? {
        return ResourceUtils.getString(R.string.allow_msg_notification)
    }

    override fun getMessage(): CharSequence? {
        return SwitchConfig.getNotificationHomeSubtitle()
    }

    override fun getNegativeText(): CharSequence {
        return ResourceUtils.getString(R.string.deny_notification_btn)
    }

    override fun getPositiveText(): CharSequence {
        return ResourceUtils.getString(R.string.ok_notification_btn)
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // Runs after the base click handling, so the open click is logged before the settings
        // screen is launched.
        frogLogger.extra("position", getPosition())
            .extra("type", adjustMessagePadding())
            .logClick(setupTexts(), "open")
        NotificationHelper.openNotificationSettings(activity)
    }

    override fun onNegativeClicked() {
        super.onNegativeClicked()
        frogLogger.extra("position", getPosition())
            .extra("type", adjustMessagePadding())
            .logClick(setupTexts(), "refuse")
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * The default "position" extra attached to every event of this dialog.
     */
    open fun getPosition(): String {
        return "homepage"
    }

    // Page name used for the frog events of this dialog
    open fun setupTexts(): String {
        return "notificationPermissionWindows"
    }

    // "type" value reported with the frog events
    open fun adjustMessagePadding(): Int {
        return 2
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        frogLogger.extra("position", getPosition())
            .extra("type", adjustMessagePadding())
            .logEvent(setupTexts(), "display")
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached. The content is the
        // dialog_oral_query_unfound layout, styled with the fragment's theme.
        val dialog = Dialog(activity!!, getThemeResId())
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_oral_query_unfound, null)
        dialog.setContentView(view)
        return dialog
    }
}
