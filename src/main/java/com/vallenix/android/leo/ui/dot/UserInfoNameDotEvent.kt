package com.vallenix.android.leo.ui.dot

/**
 * Carries UserInfoNameDotProvider's isReady at refresh time.
 */
class UserInfoNameDotEvent(enable: Boolean) : Dot(enable)
