/*
 * Event subclass carrying one read-only Long named value.
 */
package com.vallenix.android.leo.event

class LongEvent(val value: Long) : Event() {
}
