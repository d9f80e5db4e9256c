/*
 * Finishes itself as soon as the base setup in onCreate has run, so it never stays on screen and
 * acts only by being started.
 */
package com.vallenix.android.leo

import android.os.Bundle
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.odaclass.mathcheck.R

/**
 * 用于将栈后台的任务提前
 */
class BringTaskFrontActivity : LeoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    override fun getFrogPage(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_router
    }

}
