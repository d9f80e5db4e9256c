/*
 * Event subclass carrying a read-only Int index set at construction.
 */
package com.vallenix.android.leo.event

class IndexEvent(val index: Int) : Event() {
}
