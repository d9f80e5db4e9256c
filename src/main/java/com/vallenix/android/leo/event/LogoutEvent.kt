/*
 * Event subclass with no data; its type is the whole message.
 */
package com.vallenix.android.leo.event

class LogoutEvent: Event() {
}
