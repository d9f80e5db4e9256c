/*
 * Shows a fixed result layout under a transparent status bar, applying a status bar style to the
 * decor view.
 */
package com.vallenix.android.leo.activity.exercise

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.utils.DeviceUtils
import com.odaclass.mathcheck.R

@Route(path = "/eagle/result/incomplete")
class InCompleteResultActivity: LeoBaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_exercise_result_incomplete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity,window.decorView,true)
    }

    override fun getFrogPage(): String {
        // An empty page name is returned for event logging.
        return ""
    }
}
