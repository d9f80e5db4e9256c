/*
 * Dot node for the me tab, keyed "leo-me_tab_dot". It has no children and does not subscribe to
 * events itself. On refresh it posts a MeTabDotEvent with isReady, and it is never valid or ready
 * on its own.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.dot.DotNode
import org.greenrobot.eventbus.EventBus

class MeTabDotProvider : DotNode() {

    /**
     * Both nodes named here list "leo-me_tab_dot" as their child.
     */
    override fun getDependenciesKey(): Array<String> = arrayOf(
        "leo-me_page_avatar_dot",
        "leo-settings_page_about_dot",
    )

    override fun onRefresh() {
        EventBus.getDefault().post(MeTabDotEvent(isReady))
    }

    override fun getChildrenKey(): Array<String>? = null

    override fun computeValid(): Boolean = false

    override fun computeReady(): Boolean = false

    override val key: String get() = "leo-me_tab_dot"
}
