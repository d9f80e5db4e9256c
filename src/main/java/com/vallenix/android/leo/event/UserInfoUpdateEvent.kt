package com.vallenix.android.leo.event

/**
 * A part of the user's profile was changed and stored.
 */
open class UserInfoUpdateEvent : UserInfoEvent()
