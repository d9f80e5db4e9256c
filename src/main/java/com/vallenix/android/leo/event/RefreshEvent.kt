/*
 * Event subclass with no fields; its type alone identifies it.
 */
package com.vallenix.android.leo.event

class RefreshEvent: Event() {
}
