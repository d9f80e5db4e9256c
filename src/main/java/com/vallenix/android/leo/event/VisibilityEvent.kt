/*
 * Event subclass carrying a single read-only Boolean named visible.
 */
package com.vallenix.android.leo.event

class VisibilityEvent(val visible: Boolean): Event() {
}
