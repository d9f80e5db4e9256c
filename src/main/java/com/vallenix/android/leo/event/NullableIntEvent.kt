/*
 * Event carrying an Int value that may be null, unlike IntEvent.
 */
package com.vallenix.android.leo.event

class NullableIntEvent(val value: Int?) : Event() {
}
