/*
 * On each message whose what is 1, moves the weakly held pager forward one item and calls its
 * startRoll; other messages are ignored, and an exception there is printed, not thrown.
 */
package com.vallenix.android.leo.ui

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

open class AutoScrollHandler(autoScrollViewPage: AutoScrollViewPager) : Handler() {

    private val viewPage = WeakReference(autoScrollViewPage)

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // auto-scroll message
            1 -> {
                try {
                    viewPage.get()?.let {
                        it.currentItem = it.currentItem + 1
                        it.startRoll()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
