package com.vallenix.android.leo.ui.dot

/**
 * Carries UserInfoAvatarDotProvider's isReady at refresh time.
 */
class UserInfoAvatarDotEvent(enable: Boolean) : Dot(enable)
