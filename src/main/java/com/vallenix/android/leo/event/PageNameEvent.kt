/*
 * Event subclass carrying a page name string, fixed at construction.
 */
package com.vallenix.android.leo.event

class PageNameEvent(val pageName: String) : Event() {
}
