/*
 * Central entry points for opening the home screen and the camera guide route. The home screen
 * opens through an explicit Intent. The camera guide opens through an ARouter path with serialized
 * extras.
 */
package com.vallenix.android.leo.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.activity.HomeActivity
import com.vallenix.android.leo.constant.CameraPurpose
import com.vallenix.android.leo.constant.HomeTabPage
import com.vallenix.android.leo.constant.PageFrom

object Navigator {

    @JvmOverloads
    fun startHomeActivity(
        activity: Activity,
        pageName: String = HomeTabPage.Exercise.pageName,
        isFirstLaunch: Boolean = false
    ) {

        activity.startActivity(
            Intent(activity, HomeActivity::class.java).apply {
                // CLEAR_TOP brings an existing HomeActivity forward and finishes activities above
                // it in the task, instead of stacking another one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("pageName", pageName)
                putExtra("is_first_launch", isFirstLaunch)
            }
        )

        // Passing 0 for both animations shows the switch without a transition.
        activity.overridePendingTransition(0, 0)
    }

    @JvmOverloads
    fun openCameraGuide(context: Context, from: PageFrom? = null) {
        // Opens the camera route with purpose GUIDE. from may be null when no origin page is
        // given.
        ARouter.getInstance()
            .build("/eagle/camera")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withSerializable("camera_purpose", CameraPurpose.GUIDE)
            .withSerializable("from", from)
            .navigation(context)
    }
}
