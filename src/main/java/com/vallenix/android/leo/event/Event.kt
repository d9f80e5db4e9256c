/*
 * Abstract base with no members, which most event classes here extend.
 */
package com.vallenix.android.leo.event

abstract class Event
