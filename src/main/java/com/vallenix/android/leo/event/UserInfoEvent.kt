package com.vallenix.android.leo.event

/**
 * The stored user changed. Subscribers also get every subtype posted, as EventBus delivers events
 * to the subscribers of their supertypes.
 */
open class UserInfoEvent : Event()
