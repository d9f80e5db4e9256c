/*
 * Event subclass pairing a url String with an Int code.
 */
package com.vallenix.android.leo.event

class UrlEvent(val url: String, val code: Int): Event() {
}
