/*
 * After a successful login, opens the feedback route with a FeedbackData marked as coming from the
 * check flow, sent as JSON under the content key.
 */
package com.vallenix.android.leo.login

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.data.FeedbackData

class FeedbackLoginAction : LoginSuccessAction {
    override fun doOnSuccess(context: Context?) {
        val data = FeedbackData().apply {
            fromType = FeedbackData.FROM_CHECK
            tag = 0
        }

        ARouter.getInstance().build("/eagle/queryResult/feedback").
                withString("content", data.writeJson()).navigation(context)
    }
}
