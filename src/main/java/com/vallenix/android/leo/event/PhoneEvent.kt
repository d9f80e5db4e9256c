/*
 * Event subclass carrying one read-only phone string.
 */
package com.vallenix.android.leo.event

class PhoneEvent(val phone: String): Event() {
}
