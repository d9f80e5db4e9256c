/*
 * Dot node keyed "leo-me_page_avatar_dot". It registers with EventBus when constructed and
 * refreshes on each UserInfoEvent on the main thread. On refresh it posts a MePageDotEvent with
 * isReady. Readiness is fixed false.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.dot.DotNode
import com.vallenix.android.leo.event.UserInfoEvent
import com.vallenix.android.leo.user.UserHelper as UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MePageDotProvider : DotNode() {

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: UserInfoEvent) {
        refresh()
    }

    /**
     * Both keys belong to the user info avatar and name providers, which list this node's key as
     * their child.
     */
    override fun getDependenciesKey(): Array<String> = arrayOf(
        "leo-userinfo_page_avatar_dot",
        "leo-userinfo_page_name_dot"
    )

    override fun onRefresh() {
        EventBus.getDefault().post(MePageDotEvent(isReady))
    }

    override fun getChildrenKey(): Array<String> = arrayOf("leo-me_tab_dot")

    override fun computeReady(): Boolean {
        return false
    }

    override fun computeValid(): Boolean {
        // Valid only while the user helper reports an avatar id.
        return UserManager.getInstance().hasAvatarId()
    }

    override val key: String get() {
        return "leo-me_page_avatar_dot"
    }
}
