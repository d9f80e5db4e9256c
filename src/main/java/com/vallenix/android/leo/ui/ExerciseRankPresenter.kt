/*
 * Drives a rank view from the data in the helper's rankModel through the overridden state hooks of
 * BaseUiState. Entering with args stores the state name and picks the empty or hidden display. The
 * pause and resume hooks offer actions that leave the screen, either to the app settings or to
 * school setting. Each such action sets a flag, and the next onEnter reads and clears that flag to
 * restart the named state when the missing condition is now met.
 */
package com.vallenix.android.leo.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.LocationHelper

class ExerciseRankPresenter(val helper: ExerciseRankHelper) :
    BaseUiState() {
    /**
     * State name read from the enter args, and later passed back to helper.startStateByName.
     */
    private var stateName: String? = ""
    /**
     * Set from the return value of DeviceUtils.openAppSettings, so it is true only when the
     * settings screen was opened.
     */
    private var pendingFetch = false
    /**
     * Set just before navigating to school setting, so the next onEnter knows to check for a
     * school name.
     */
    private var returnedFromSchoolSetting = false

    override fun onEnterWithArgs(args: Map<String, *>?) {
        resetFlags()

        stateName = args?.get("exercise_rank_state_name") as? String

        if (helper.rankModel.cityName.isNotBlank()) {
            helper.rankState.showState(helper.rankModel.cityName)
        }

        // 列表中存在非本人的排名时显示为空
        if (helper.rankModel.schoolRankList.isNotEmpty()) {
            // A single school entry that is not the user's own is enough to show the empty view
            // and skip the city check below.
            if (helper.rankModel.schoolRankList.any { !it.isMe }) {
                helper.rankState.showEmpty()
                return
            }
        }

        // Content is hidden only when both a city name and city ranks exist; a missing name or an
        // empty list falls through to the empty view.
        if (helper.rankModel.cityName.isNotBlank() && helper.rankModel.cityRankList.isNotEmpty()) {
            helper.rankState.hideContent()
        } else {
            helper.rankState.showEmpty()
        }
    }

    private fun resetFlags() {
        pendingFetch = false
        returnedFromSchoolSetting = false
    }

    override fun onEnter() {
        if (pendingFetch) {
            pendingFetch = false
            // Restarts only when permission was granted while the user was in settings, and only
            // once, because the flag is cleared first.
            if (LocationHelper.hasLocationPermission()) {
                if (!stateName.isNullOrBlank()) {
                    helper.startStateByName(stateName!!, null)
                }
            }
        }

        if (returnedFromSchoolSetting) {
            returnedFromSchoolSetting = false
            // A blank school name means the user came back without choosing one, so nothing is
            // restarted.
            if (UserManager.getInstance().schoolName.isNotBlank()) {
                if (!stateName.isNullOrBlank()) {
                    helper.startStateByName(stateName!!, null)
                }
            }
        }
    }

    override fun onPause() {
        if (helper.rankModel.cityName.isNotBlank() && helper.rankModel.cityRankList.isNotEmpty()) {
            helper.rankState.showStateWithRanks(helper.rankModel.cityName, helper.rankModel.cityRankList)
            return
        }

        // 显示排行榜对应的“去开启”或“刷新”
        helper.rankState.showOption(
            { from ->
                if (from == 1) {
                    // A from value of 1 opens the app settings; any other value resets the stored
                    // location instead.
                    pendingFetch =
                        DeviceUtils.openAppSettings(helper.activity)
                } else {
                    helper.rankModel.resetLocation()
                }
            },
            helper.rankModel.locationHolder.status
        )
    }

    override fun onResume() {
        if (helper.rankModel.schoolRankList.isNotEmpty()) {
            helper.rankState.showMyRanks(helper.rankModel.schoolRankList)
        } else {
            helper.rankState.showRetryAction {
                // The flag is set before navigating so that it is already true when onEnter runs
                // on return.
                returnedFromSchoolSetting = true
                ARouter.getInstance().build("/eagle/schoolsetting")
                    .navigation(helper.activity)
            }
        }
    }

    override fun reset() {
        resetFlags()
    }
}
