/*
 * Event subclass carrying a read-only Int index for a position.
 */
package com.vallenix.android.leo.event

class ScrollPositionEvent(val index: Int): Event() {
}
