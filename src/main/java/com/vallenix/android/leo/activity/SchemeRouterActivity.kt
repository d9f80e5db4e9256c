/*
 * Receives external links and hands any ACTION_VIEW intent to RouterActivity, then closes itself
 * whatever the action was.
 */
package com.vallenix.android.leo.activity

import android.content.Intent
import android.os.Bundle
import com.vallenix.android.leo.ActivityStack
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.odaclass.mathcheck.R

/**
 * 路由入口
 **/
class SchemeRouterActivity : LeoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (Intent.ACTION_VIEW == intent.action) {
            processScheme(intent)
        }
        finish()
    }

    private fun processScheme(intent: Intent) {
        // Retargeting the incoming intent instead of building a new one keeps its URI and extras
        // for RouterActivity.
        intent.setClass(this, RouterActivity::class.java)
        startActivity(intent)
    }

    override fun finish() {
        // Also drops this screen from ActivityStack once it finishes.
        super.finish()
        ActivityStack.remove(this)
    }

    override fun getFrogPage() = ""
    override fun getLayoutId() = R.layout.activity_router
}
