package com.vallenix.android.leo.event

/**
 * The stored version info changed.
 */
open class VersionInfoEvent : Event()
