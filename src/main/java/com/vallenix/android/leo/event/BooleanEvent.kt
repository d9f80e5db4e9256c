/*
 * Event subclass carrying one read-only Boolean, enabled, fixed at construction.
 */
package com.vallenix.android.leo.event

class BooleanEvent(val enabled: Boolean): Event() {
}
