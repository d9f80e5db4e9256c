/*
 * Dot node keyed "leo-userinfo_page_avatar_dot" that refreshes on each UserInfoEvent on the main
 * thread. On refresh it posts a UserInfoAvatarDotEvent with isReady. It has no dependencies and
 * names the me page avatar dot as its child.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.dot.DotNode
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.UserInfoEvent
import com.vallenix.android.leo.user.UserHelper as UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoAvatarDotProvider : DotNode() {

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: UserInfoEvent) {
        refresh()
    }

    override fun getDependenciesKey(): Array<String>? = null

    override fun onRefresh() {
        EventBus.getDefault().post(UserInfoAvatarDotEvent(isReady))
    }

    /**
     * The child is the me page node, whose dependency list includes this key.
     */
    override fun getChildrenKey(): Array<String> = arrayOf("leo-me_page_avatar_dot")

    override fun computeValid(): Boolean {
        // Valid until isMyTabAvatarDotClicked becomes true; after that the node is invalid.
        return !PrefStore.getInstance().isMyTabAvatarDotClicked
    }

    // Ready only when a user is present, the avatar id is empty and the avatar entry was not clicked yet.
    override fun computeReady(): Boolean {
        val userManager = UserManager.getInstance()
        val user = userManager.user
        // The branch also needs hasAvatarId() true. For example, with a user present, hasAvatarId
        // true, avatarId "" and the avatar entry not clicked, the result is true. A null user, or
        // hasAvatarId false, returns false without reading preferences.
        if (user != null && userManager.hasAvatarId()) {
            return userManager.avatarId.isNullOrEmpty() && !PrefStore.getInstance().isUserInfoPageAvatarClicked
        } else {
            return false
        }
    }

    override val key: String get() {
        return "leo-userinfo_page_avatar_dot"
    }
}
