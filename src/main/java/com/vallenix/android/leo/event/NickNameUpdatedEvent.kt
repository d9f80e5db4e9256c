package com.vallenix.android.leo.event

/**
 * The user's nickname was changed on the server and stored.
 */
class NickNameUpdatedEvent : UserInfoUpdateEvent()
