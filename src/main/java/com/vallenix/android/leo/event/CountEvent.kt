/*
 * Event subclass holding a single read-only Int named value.
 */
package com.vallenix.android.leo.event

class CountEvent(val value: Int): Event() {
}
