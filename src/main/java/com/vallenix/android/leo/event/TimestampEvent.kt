/*
 * Event subclass carrying one Long value, read-only after construction.
 */
package com.vallenix.android.leo.event

class TimestampEvent(val value: Long): Event() {
}
