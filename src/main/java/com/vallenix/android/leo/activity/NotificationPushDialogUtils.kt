/*
 * Decides whether to show the notification-permission dialog. It stops early when notifications
 * are already enabled or when the permission, rate or upgrade dialog is already showing. Otherwise
 * it shows the dialog only when the activity flag is false and the stored flag says it was never
 * shown. Calls from the home screen first record the server time as the app start time, whatever
 * happens next. PushOriginalData just holds a title, description and content.
 */
package com.vallenix.android.leo.activity

import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.fragment.dialog.NotificationPermissionDialog
import com.vallenix.android.leo.fragment.dialog.RateDialogFragment
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment
import com.vallenix.android.leo.utils.NotificationHelper
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.data.BaseData

class NotificationPushDialogUtils {

    companion object {
        private val prefStore: PrefStore
            get() = PrefStore.getInstance()

        @JvmStatic
        fun showPushDialog(
            activity: FbActivity,
            isHome: Boolean,
            nonRetainInstStateActivityCreate: Boolean
        ) {
            if (isHome) {
                // Recorded before any early return, so home calls save the start time even when no
                // dialog appears.
                prefStore.setAppStartTime(TimeUtils.getServerTime())
            }
            if (NotificationHelper.isNotificationEnabled(activity)) {
                return
            }

            // Shows at most one of these dialogs at a time. An open permission dialog also blocks
            // a second copy.
            if (activity.contextDelegate.isFragmentShown(NotificationPermissionDialog::class.java) ||
                activity.contextDelegate.isFragmentShown(RateDialogFragment::class.java) ||
                activity.contextDelegate.isFragmentShown(UpgradeDialogFragment::class.java)
            ) {
                return
            }

            // When nonRetainInstStateActivityCreate is true, nothing is shown.
            if (!nonRetainInstStateActivityCreate) {
                if (!prefStore.isHomeNotificationPermissionShow &&
                    !activity.contextDelegate.isFragmentShown(RateDialogFragment::class.java) &&
                    !activity.contextDelegate.isFragmentShown(UpgradeDialogFragment::class.java)
                ) {
                    // The flag is saved before the dialog opens and is never cleared here, so the
                    // dialog appears at most once across launches.
                    prefStore.isHomeNotificationPermissionShow = true
                    activity.contextDelegate.showDialog(NotificationPermissionDialog::class.java)
                }
            }
        }
    }

    class PushOriginalData(
        var title: String?,
        var desc: String?,
        var content: String?
    ) : BaseData()
}
