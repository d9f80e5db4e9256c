package com.vallenix.android.leo.event

/**
 * The user's age was changed and stored.
 */
class UserAgeChangedEvent : UserInfoEvent()
