package com.vallenix.android.leo.event

/**
 * The version info was polled from the server and stored.
 */
class VersionInfoUpdatedEvent : VersionInfoEvent()
