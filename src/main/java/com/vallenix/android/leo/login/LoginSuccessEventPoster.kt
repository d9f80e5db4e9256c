/*
 * Reports login success by posting the given Event on the default EventBus; the context is
 * ignored.
 */
package com.vallenix.android.leo.login

import android.content.Context
import com.vallenix.android.leo.event.Event
import org.greenrobot.eventbus.EventBus

class LoginSuccessEventPoster(private val event: Event) : LoginSuccessAction {
    override fun doOnSuccess(context: Context?) {
        EventBus.getDefault().post(event)
    }
}
