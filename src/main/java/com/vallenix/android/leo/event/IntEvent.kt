/*
 * Event subclass wrapping a single read-only Int named value.
 */
package com.vallenix.android.leo.event

class IntEvent(val value: Int) : Event() {
}
