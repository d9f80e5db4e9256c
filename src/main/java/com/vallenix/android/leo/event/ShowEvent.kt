/*
 * Event subclass carrying no data, so only its type matters.
 */
package com.vallenix.android.leo.event

class ShowEvent : Event() {
}
