/*
 * Event subclass carrying a read-only Int index, set when constructed.
 */
package com.vallenix.android.leo.event

class SelectionEvent(val index: Int) : Event() {
}
