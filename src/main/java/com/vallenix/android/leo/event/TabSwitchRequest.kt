/*
 * Plain class, not an Event, that holds a target tab name string.
 */
package com.vallenix.android.leo.event

class TabSwitchRequest(val targetTabName: String) {
}
