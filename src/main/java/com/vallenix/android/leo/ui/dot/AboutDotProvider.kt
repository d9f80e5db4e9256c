/*
 * Dot node keyed "leo-settings_page_about_dot". It depends on the new-version dot key and names
 * the me tab dot as its child. It registers with EventBus when constructed and refreshes on each
 * VersionInfoEvent, which is delivered on the main thread.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.dot.DotNode
import com.vallenix.android.leo.event.VersionInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutDotProvider : DotNode() {

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVersionInfoEvent(event: VersionInfoEvent) {
        refresh()
    }

    override fun getDependenciesKey(): Array<String> =
        arrayOf("leo-about_page_new_version_dot")

    /**
     * Validity is fixed true and readiness is fixed false, so neither depends on version data.
     */
    override fun computeValid(): Boolean {
        return true
    }

    override fun onRefresh() {
        // Subscribers read the posted enabled flag to show or hide the dot.
        EventBus.getDefault().post(AboutDotEvent(isReady))
    }

    override fun getChildrenKey(): Array<String> = arrayOf("leo-me_tab_dot")

    override val key: String get() = "leo-settings_page_about_dot"

    override fun computeReady(): Boolean = false

}
