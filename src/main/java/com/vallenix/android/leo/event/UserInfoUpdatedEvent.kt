package com.vallenix.android.leo.event

/**
 * The user's profile was fetched again from the server and stored.
 */
class UserInfoUpdatedEvent : UserInfoUpdateEvent()
